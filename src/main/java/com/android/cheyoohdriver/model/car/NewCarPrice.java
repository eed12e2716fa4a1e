package com.android.cheyoohdriver.model.car;

/**
 * 新车价: the price a car style is offered at now, in 万元.
 */
public class NewCarPrice {

	private int carId;
	private String newPrice;

	public int getCarId() {
		return carId;
	}

	public String getNewPrice() {
		return newPrice;
	}
}
