package com.android.cheyoohdriver.model.car;

import java.util.ArrayList;
import java.util.List;

/**
 * 降价详情: a dealer's price cut on a car style (seriesId is the style's id, as the ask-price page
 * takes it), the dealer with its place, an optional ad and the dealer's other offers. Prices in
 * 万元; range is the discount (折).
 */
public class CarReducePriceDetailModel {

	private String seriesId;
	private String csName;
	private String type;
	private String csPic;
	private String dealerId;
	private String newPrice;
	private String originalPrice;
	private String reduce;
	private String range;
	private String lastDay;
	private String pic;
	private String activityDate;
	private String shopName;
	private String shopAddress;
	private String lat;
	private String lng;
	private CarDetailModel.AdModel adModel;
	private List<CarPriceZoneModel> carPriceZoneModels = new ArrayList<CarPriceZoneModel>();

	public String getSeriesId() {
		return seriesId;
	}

	public String getCsName() {
		return csName;
	}

	public String getType() {
		return type;
	}

	public String getCsPic() {
		return csPic;
	}

	public String getDealerId() {
		return dealerId;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getReduce() {
		return reduce;
	}

	public String getRange() {
		return range;
	}

	public String getLastDay() {
		return lastDay;
	}

	public String getPic() {
		return pic;
	}

	public String getActivityDate() {
		return activityDate;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public CarDetailModel.AdModel getAdModel() {
		return adModel;
	}

	public void setAdModel(CarDetailModel.AdModel adModel) {
		this.adModel = adModel;
	}

	public List<CarPriceZoneModel> getCarPriceZoneModels() {
		return carPriceZoneModels;
	}
}
