/*
 * All eight values are set by the constructor, and only getters follow, so the info cannot be
 * changed through this class after it is built. Serializable lets it travel in extras from page to
 * page.
 */
package com.android.cheyoohdriver.model.car;

import java.io.Serializable;

/**
 * 询价车型信息: what the ask-price page needs about a car, carried from the car detail page
 * through the photos to the gallery's consult button.
 */
public class AskCarPriceInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String carId;
	private String cityName;
	private String carName;
	private String carType;
	private String carPic;
	private String currentPrice;
	private int from;
	private String pageEnter;

	/**
	 * Six of the parameters are Strings, so swapping two of them, such as carName and carType,
	 * still compiles. Keep the argument order exact.
	 */
	public AskCarPriceInfoModel(String carId, String cityName, String carName, String carType, String carPic,
			String currentPrice, int from, String pageEnter) {
		this.carId = carId;
		this.cityName = cityName;
		this.carName = carName;
		this.carType = carType;
		this.carPic = carPic;
		this.currentPrice = currentPrice;
		this.from = from;
		this.pageEnter = pageEnter;
	}

	public String getCarId() {
		return carId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCarName() {
		return carName;
	}

	public String getCarType() {
		return carType;
	}

	public String getCarPic() {
		return carPic;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public int getFrom() {
		return from;
	}

	public String getPageEnter() {
		return pageEnter;
	}
}
