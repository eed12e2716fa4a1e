package com.android.cheyoohdriver.utils;

/**
 * 车型: the stored string form and the int form of question_category.type and zhentistudy.car_type.
 */
public class CarType {

	public static final String SMALL_CAR = "C1C2C3";
	public static final String TRUCK = "A2B2";
	public static final String BUS = "A1A3B1";

	/**
	 * C1C2C3 is 0, A2B2 is 1, A1A3B1 is 2; anything else counts as the small car.
	 */
	public static int toIntCarType(String carType) {
		if (TRUCK.equals(carType)) {
			return 1;
		} else if (BUS.equals(carType)) {
			return 2;
		}
		return 0;
	}
}
