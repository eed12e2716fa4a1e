package com.android.cheyoohdriver.network.resultdata.car;

import android.util.Xml;

import com.android.cheyoohdriver.model.car.CarDetailModel;
import com.android.cheyoohdriver.model.car.CarStyleModel;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 车系详情: &lt;car name picUrl category level emission picCount/&gt; first, an optional &lt;ad
 * name url/&gt;, then &lt;year name&gt; elements holding &lt;group name&gt; sections (type 0) of
 * &lt;style id name price referPrice gear power applyType/&gt; rows (type 1). Null without a car.
 */
public class CarDetailResultData extends BaseResultData {

	private CarDetailModel mModel;

	public CarDetailResultData(String cmd) {
		super(cmd);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mModel = null;
		if (!super.parseData(dateInput)) {
			return false;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(dateInput, "UTF-8");
			ArrayList<CarStyleModel> styles = null;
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
				} else if ("car".equals(name)) {
					mModel = fillChild(map, new CarDetailModel());
				} else if ("ad".equals(name)) {
					mModel.setAdModel(fillChild(map, new CarDetailModel.AdModel()));
				} else if ("year".equals(name)) {
					styles = mModel.addYear(map.get("name"));
				} else if ("group".equals(name)) {
					section = styles.size();
					styles.add(new CarStyleModel(0, section, map.get("name")));
				} else if ("style".equals(name)) {
					styles.add(fillChild(map, new CarStyleModel(1, section, null)));
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.w(TAG, "parseXml error:" + e);
		}
		return false;
	}

	public CarDetailModel getResultData() {
		return mModel;
	}
}
