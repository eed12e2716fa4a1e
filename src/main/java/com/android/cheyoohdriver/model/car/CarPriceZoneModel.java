package com.android.cheyoohdriver.model.car;

/**
 * 降价车: a dealer's price cut on a car style. Prices in 万元. In the price-zone list id is the
 * offer's id (the detail page's request); in an offer detail's list of the same dealer's other
 * offers it is the dealer's id (the ask-price page's dealer).
 */
public class CarPriceZoneModel {

	private String id;
	private String carId;
	private String csName;
	private String typeName;
	private String csPic;
	private String reduce;
	private String newPrice;
	private String originalPrice;
	private String dealerName;

	public String getId() {
		return id;
	}

	public String getCarId() {
		return carId;
	}

	public String getCsName() {
		return csName;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getCsPic() {
		return csPic;
	}

	public String getReduce() {
		return reduce;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getDealerName() {
		return dealerName;
	}
}
