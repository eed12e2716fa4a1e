package com.android.cheyoohdriver.network.resultdata.car;

import android.content.Context;
import android.util.Xml;

import com.android.cheyoohdriver.model.car.CarBrandModel;
import com.android.cheyoohdriver.network.resultdata.BaseTimestampResultData;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 主品牌的车系列表: &lt;group name&gt; sections (a maker, type 0) holding &lt;series id name
 * picUrl price/&gt; rows (type 1). The timestamp is kept per master.
 */
public class CarMasterBrandResultData extends BaseTimestampResultData {

	private ArrayList<CarBrandModel> mList = new ArrayList<CarBrandModel>();

	public CarMasterBrandResultData(Context context, String cmd, String id) {
		super(context);
		mExpectPageType = cmd;
		setPrefId(id);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mList = new ArrayList<CarBrandModel>();
		if (!super.parseData(dateInput)) {
			return false;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(dateInput, "UTF-8");
			int section = 0;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (isParseDataCanceled) {
					return false;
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
				} else if ("group".equals(name)) {
					section = mList.size();
					mList.add(new CarBrandModel(0, section, map.get("name")));
				} else if ("series".equals(name)) {
					mList.add(fillChild(map, new CarBrandModel(1, section, null)));
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.w(TAG, "parseXml error:" + e);
		}
		return false;
	}

	public ArrayList<CarBrandModel> getResultList() {
		return mList;
	}
}
