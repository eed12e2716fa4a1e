package com.android.cheyoohdriver.model.car;

/**
 * 车系: a row of a brand's series list or of the auto-select list. Type 0 is a section row (the
 * maker's name), 1 a series; belongTo is the list position of the row's section. price is the
 * range of its styles' prices in 万元, such as "8.98-12.58".
 */
public class CarBrandModel {

	private int type;
	private int belongTo;
	private String id;
	private String name;
	private String picUrl;
	private String price;

	public CarBrandModel() {
	}

	public CarBrandModel(int type, int belongTo, String name) {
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

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPrice() {
		return price;
	}
}
