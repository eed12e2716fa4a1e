package com.android.cheyoohdriver.network.resultdata.car;

import android.content.Context;

import com.android.cheyoohdriver.model.car.CarMasterModel;
import com.android.cheyoohdriver.network.resultdata.BaseTimestampResultData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * 汽车主品牌列表: &lt;hot name&gt; and &lt;initials name&gt; sections holding &lt;master brandId
 * name picUrl/&gt; items. A section gives a section row (type 0); a master in initials a brand row
 * (type 1); the masters in hot go into one grid row (type 2) after the hot section row.
 */
public class CarMasterResultData extends BaseTimestampResultData {

	/**
	 * The list position of the section being read, and the hot grid's brands while its section is
	 * read (the server sends the hot section first).
	 */
	private int mSection;
	private ArrayList<CarMasterModel> mHotList;

	private ArrayList<CarMasterModel> mList = new ArrayList<CarMasterModel>();

	public CarMasterResultData(Context context, String cmd) {
		super(context);
		mExpectPageType = cmd;
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mList = new ArrayList<CarMasterModel>();
		mSection = 0;
		mHotList = null;
		return super.parseData(dateInput) && parseTags(dateInput);
	}

	@Override
	protected boolean parseItemTag(String name, Map<String, String> map) {
		if ("initials".equals(name) || "hot".equals(name)) {
			mSection = mList.size();
			mList.add(new CarMasterModel(0, mSection, map.get("name")));
			mHotList = null;
			if ("hot".equals(name)) {
				CarMasterModel grid = new CarMasterModel(2, mSection, null);
				mHotList = new ArrayList<CarMasterModel>();
				grid.setHotList(mHotList);
				mList.add(grid);
			}
		} else if ("master".equals(name)) {
			CarMasterModel model = fillChild(map, new CarMasterModel(1, mSection, null));
			if (mHotList != null) {
				mHotList.add(model);
			} else {
				mList.add(model);
			}
		}
		return true;
	}

	public ArrayList<CarMasterModel> getResultList() {
		return mList;
	}
}
