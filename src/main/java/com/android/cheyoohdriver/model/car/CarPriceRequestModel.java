package com.android.cheyoohdriver.model.car;

/**
 * 降价专区请求: the city, the series ("0" for all), the sort (1 biggest cut, 2 newest, 3 most
 * expensive, 4 cheapest) and the 0-based page.
 */
public class CarPriceRequestModel {

	private String carSeriesId;
	private String cityName;
	private int selectType;
	private int pageIndex;

	public String getCarSeriesId() {
		return carSeriesId;
	}

	public void setCarSeriesId(String carSeriesId) {
		this.carSeriesId = carSeriesId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getSelectType() {
		return selectType;
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
