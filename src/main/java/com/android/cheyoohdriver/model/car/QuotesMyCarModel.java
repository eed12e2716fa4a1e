/*
 * Keeps one asked-for car style per city and wraps its table: the static methods act on all rows
 * or look one up, and the instance methods write or remove this row, each going through
 * QuotesMyCarDatabase.newInstance(context). The pair currentPrice and newPrice, with the
 * hasNewPrice mark, lets a list show a changed price until updateCarFromDB folds it in. No
 * database object is kept between calls.
 */
package com.android.cheyoohdriver.model.car;

import android.content.Context;

import com.android.cheyoohdriver.database.car.QuotesMyCarDatabase;

import java.util.List;

/**
 * 我的车: a car style asked for in a city. The user's name, phone and gender travel with it to the
 * server and are kept in prefs (PrefTools), not in the table.
 */
public class QuotesMyCarModel {

	private int csId;
	private String name;
	private String phoneNumber;
	/**
	 * Starts at 1, so a model built without a setGender call is saved and sent with 1.
	 */
	private int gender = 1;
	private String cityName;
	private String distributorIds;
	private String csName;
	private String type;
	private String csPic;
	private String currentPrice;
	private String newPrice;
	private boolean hasNewPrice;

	/**
	 * The answer comes from the table alone, not from any model in memory.
	 */
	public static boolean hasNewPrice(Context context) {
		return QuotesMyCarDatabase.newInstance(context).hasNewPrice();
	}

	/**
	 * csId arrives as text. A value that Integer.parseInt rejects, such as "abc", yields null
	 * without querying the table.
	 */
	public static QuotesMyCarModel isExistCar(Context context, String csId, String city) {
		try {
			return QuotesMyCarDatabase.newInstance(context).isExist(Integer.parseInt(csId), city);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static List<QuotesMyCarModel> getAllQuotesCars(Context context) {
		return QuotesMyCarDatabase.newInstance(context).getAllCars();
	}

	public static void clearAllCars(Context context) {
		QuotesMyCarDatabase.newInstance(context).clear();
	}

	public static void insertListCars(Context context, List<QuotesMyCarModel> list) {
		QuotesMyCarDatabase.newInstance(context).insertList(list);
	}

	/**
	 * updateCarFromDB relies on this same call to write its changed prices back.
	 */
	public void insertCar(Context context) {
		QuotesMyCarDatabase.newInstance(context).insertOrReplace(this);
	}

	public void delete(Context context) {
		QuotesMyCarDatabase.newInstance(context).delete(this);
	}

	/**
	 * The new price becomes the current one, and the mark goes.
	 */
	public void updateCarFromDB(Context context) {
		// The order matters: the price is copied and the mark cleared before the write, so the
		// stored row keeps both changes. For example, current 12.5 and new 11.8 becomes current
		// 11.8 with newPrice still 11.8 and no mark.
		currentPrice = newPrice;
		hasNewPrice = false;
		insertCar(context);
	}

	public int getCsId() {
		return csId;
	}

	public void setCsId(int csId) {
		this.csId = csId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDistributorIds() {
		return distributorIds;
	}

	public void setDistributorIds(String distributorIds) {
		this.distributorIds = distributorIds;
	}

	public String getCsName() {
		return csName;
	}

	public void setCsName(String csName) {
		this.csName = csName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCsPic() {
		return csPic;
	}

	public void setCsPic(String csPic) {
		this.csPic = csPic;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(String newPrice) {
		this.newPrice = newPrice;
	}

	public boolean isHasNewPrice() {
		return hasNewPrice;
	}

	public void setHasNewPrice(boolean hasNewPrice) {
		this.hasNewPrice = hasNewPrice;
	}
}
