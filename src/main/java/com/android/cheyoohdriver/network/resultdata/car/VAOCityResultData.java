package com.android.cheyoohdriver.network.resultdata.car;

import android.content.Context;
import android.util.Xml;

import com.android.cheyoohdriver.network.resultdata.BaseTimestampResultData;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 城市列表 (car_city, driverLicense_city_list, wz_city_list): reads the info tag with its timestamp.
 * The list itself is read by CityRuleList from the file that the engine's CacheStrategy(cmd) keeps
 * the answer in.
 */
public class VAOCityResultData extends BaseTimestampResultData {

	public VAOCityResultData(Context context, String cmd) {
		super(context);
		mExpectPageType = cmd;
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		if (!super.parseData(dateInput)) {
			return false;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(dateInput, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (isParseDataCanceled) {
					return false;
				}
				if (event == XmlPullParser.START_TAG && INFO_TAG.equals(parser.getName())) {
					return parseInfoTag(getXmlAttributes(parser));
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.w(TAG, "parseXml error:" + e);
		}
		return false;
	}
}
