package com.android.cheyoohdriver.network.resultdata.car;

import com.android.cheyoohdriver.model.car.CarDetailModel;
import com.android.cheyoohdriver.model.car.CarStyleModel;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * 车系详情: &lt;car name picUrl category level emission picCount/&gt; first, an optional &lt;ad
 * name url/&gt;, then &lt;year name&gt; elements holding &lt;group name&gt; sections (type 0) of
 * &lt;style id name price referPrice gear power applyType/&gt; rows (type 1). Null without a car.
 */
public class CarDetailResultData extends BaseResultData {

	/**
	 * The styles of the year being read, and the list position of its section.
	 */
	private ArrayList<CarStyleModel> mStyles;
	private int mSection;

	private CarDetailModel mModel;

	public CarDetailResultData(String cmd) {
		super(cmd);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mModel = null;
		mStyles = null;
		mSection = 0;
		return super.parseData(dateInput) && parseTags(dateInput);
	}

	@Override
	protected boolean parseItemTag(String name, Map<String, String> map) {
		if ("car".equals(name)) {
			mModel = fillChild(map, new CarDetailModel());
		} else if ("ad".equals(name)) {
			mModel.setAdModel(fillChild(map, new CarDetailModel.AdModel()));
		} else if ("year".equals(name)) {
			mStyles = mModel.addYear(map.get("name"));
		} else if ("group".equals(name)) {
			mSection = mStyles.size();
			mStyles.add(new CarStyleModel(0, mSection, map.get("name")));
		} else if ("style".equals(name)) {
			mStyles.add(fillChild(map, new CarStyleModel(1, mSection, null)));
		}
		return true;
	}

	public CarDetailModel getResultData() {
		return mModel;
	}
}
