package com.android.cheyoohdriver.model.car;

import java.util.ArrayList;

/**
 * 汽车主品牌: a row of the brand list. Type 0 is a letter section row (its name is the letter, or
 * "热门品牌"), 1 a brand, 2 the hot brands' grid row, whose brands are in getHotList(). belongTo
 * is the list position of the row's section.
 */
public class CarMasterModel {

	private int type;
	private int belongTo;
	private String brandId;
	private String name;
	private String picUrl;
	private ArrayList<CarMasterModel> hotList;

	public CarMasterModel() {
	}

	public CarMasterModel(int type, int belongTo, String name) {
		this.type = type;
		this.belongTo = belongTo;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBelongTo() {
		return belongTo;
	}

	public void setBelongTo(int belongTo) {
		this.belongTo = belongTo;
	}

	public String getBrandId() {
		return brandId;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public ArrayList<CarMasterModel> getHotList() {
		return hotList;
	}

	public void setHotList(ArrayList<CarMasterModel> hotList) {
		this.hotList = hotList;
	}
}
