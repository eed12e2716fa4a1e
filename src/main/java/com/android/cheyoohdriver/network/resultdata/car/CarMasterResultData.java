package com.android.cheyoohdriver.network.resultdata.car;

import android.content.Context;
import android.util.Xml;

import com.android.cheyoohdriver.model.car.CarMasterModel;
import com.android.cheyoohdriver.network.resultdata.BaseTimestampResultData;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 汽车主品牌列表: &lt;hot name&gt; and &lt;initials name&gt; sections holding &lt;master brandId
 * name picUrl/&gt; items. A section gives a section row (type 0); a master in initials a brand row
 * (type 1); the masters in hot go into one grid row (type 2) after the hot section row.
 */
public class CarMasterResultData extends BaseTimestampResultData {

	private ArrayList<CarMasterModel> mList = new ArrayList<CarMasterModel>();

	public CarMasterResultData(Context context, String cmd) {
		super(context);
		mExpectPageType = cmd;
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mList = new ArrayList<CarMasterModel>();
		if (!super.parseData(dateInput)) {
			return false;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(dateInput, "UTF-8");
			int section = 0;
			ArrayList<CarMasterModel> hotList = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (isParseDataCanceled) {
					return false;
				}
				if (event == XmlPullParser.END_TAG && "hot".equals(parser.getName())) {
					hotList = null;
				}
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				Map<String, String> map = getXmlAttributes(parser);
				if (INFO_TAG.equals(name)) {
					if (!parseInfoTag(map)) {
						return false;
					}
				} else if ("initials".equals(name) || "hot".equals(name)) {
					section = mList.size();
					mList.add(new CarMasterModel(0, section, map.get("name")));
					if ("hot".equals(name)) {
						CarMasterModel grid = new CarMasterModel(2, section, null);
						hotList = new ArrayList<CarMasterModel>();
						grid.setHotList(hotList);
						mList.add(grid);
					}
				} else if ("master".equals(name)) {
					CarMasterModel model = fillChild(map, new CarMasterModel(1, section, null));
					if (hotList != null) {
						hotList.add(model);
					} else {
						mList.add(model);
					}
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.w(TAG, "parseXml error:" + e);
		}
		return false;
	}

	public ArrayList<CarMasterModel> getResultList() {
		return mList;
	}
}
