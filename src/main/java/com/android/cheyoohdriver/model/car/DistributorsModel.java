package com.android.cheyoohdriver.model.car;

/**
 * 经销商: a row of the ask-price page's dealer list. Type 0 is a dealer, 1 a section row (its
 * name is the section's title, its id empty); belongTo is the list position of the row's
 * section. disType is the dealer's kind, such as "4S店". The dealer's prices for the asked car are
 * in 万元, range the discount (折). selected: asked before; choose: picked for this request.
 */
public class DistributorsModel {

	private int type;
	private int belongTo;
	private String distributorId;
	private String name;
	private String disType;
	private String address;
	private String newPrice;
	private String originalPrice;
	private String range;
	private boolean selected;
	private boolean choose;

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

	public String getDistributorId() {
		return distributorId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisType() {
		return disType;
	}

	public String getAddress() {
		return address;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getRange() {
		return range;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
