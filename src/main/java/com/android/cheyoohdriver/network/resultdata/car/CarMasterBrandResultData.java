package com.android.cheyoohdriver.network.resultdata.car;

import android.content.Context;

import com.android.cheyoohdriver.model.car.CarBrandModel;
import com.android.cheyoohdriver.network.resultdata.BaseTimestampResultData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * 主品牌的车系列表: &lt;group name&gt; sections (a maker, type 0) holding &lt;series id name
 * picUrl price/&gt; rows (type 1). The timestamp is kept per master.
 */
public class CarMasterBrandResultData extends BaseTimestampResultData {

	/**
	 * The list position of the section being read.
	 */
	private int mSection;

	private ArrayList<CarBrandModel> mList = new ArrayList<CarBrandModel>();

	public CarMasterBrandResultData(Context context, String cmd, String id) {
		super(context);
		mExpectPageType = cmd;
		setPrefId(id);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mList = new ArrayList<CarBrandModel>();
		mSection = 0;
		return super.parseData(dateInput) && parseTags(dateInput);
	}

	@Override
	protected boolean parseItemTag(String name, Map<String, String> map) {
		if ("group".equals(name)) {
			mSection = mList.size();
			mList.add(new CarBrandModel(0, mSection, map.get("name")));
		} else if ("series".equals(name)) {
			mList.add(fillChild(map, new CarBrandModel(1, mSection, null)));
		}
		return true;
	}

	public ArrayList<CarBrandModel> getResultList() {
		return mList;
	}
}
