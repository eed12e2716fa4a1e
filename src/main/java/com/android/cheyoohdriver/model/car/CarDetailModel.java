package com.android.cheyoohdriver.model.car;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 车系详情: the series' facts, its model years (newest first) with each year's style list, and an
 * optional ad (the loan button).
 */
public class CarDetailModel {

	/**
	 * 广告: the button's text and the page it opens.
	 */
	public static class AdModel {

		private String name;
		private String url;

		public String getName() {
			return name;
		}

		public String getUrl() {
			return url;
		}
	}

	private String name;
	private String picUrl;
	private String category;
	private String level;
	private String emission;
	private String picCount;
	private AdModel adModel;
	private ArrayList<String> years = new ArrayList<String>();
	private Map<String, ArrayList<CarStyleModel>> carLists = new HashMap<String, ArrayList<CarStyleModel>>();

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getCategory() {
		return category;
	}

	public String getLevel() {
		return level;
	}

	public String getEmission() {
		return emission;
	}

	public String getPicCount() {
		return picCount;
	}

	public AdModel getAdModel() {
		return adModel;
	}

	public void setAdModel(AdModel adModel) {
		this.adModel = adModel;
	}

	public ArrayList<String> getYears() {
		return years;
	}

	/**
	 * The style list of a year, or null for a year the series does not have.
	 */
	public ArrayList<CarStyleModel> getCarListData(String year) {
		return carLists.get(year);
	}

	/**
	 * Adds a year after the others and returns its style list, to be filled.
	 */
	public ArrayList<CarStyleModel> addYear(String year) {
		ArrayList<CarStyleModel> list = new ArrayList<CarStyleModel>();
		years.add(year);
		carLists.put(year, list);
		return list;
	}
}
