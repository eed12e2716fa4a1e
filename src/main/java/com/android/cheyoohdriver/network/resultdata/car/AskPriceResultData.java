package com.android.cheyoohdriver.network.resultdata.car;

import android.util.Xml;

import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 询价结果: the info tag, and an optional &lt;ad .../&gt; shown on the success view.
 */
public class AskPriceResultData extends BaseResultData {

	private AdvertisementModel mActivityModel;

	public AskPriceResultData(String cmd) {
		super(cmd);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mActivityModel = null;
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
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if (INFO_TAG.equals(parser.getName())) {
					if (!parseInfoTag(getXmlAttributes(parser))) {
						return false;
					}
				} else if ("ad".equals(parser.getName())) {
					mActivityModel = AdvertisementModel.buildFromXmlMap(getXmlAttributes(parser));
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.w(TAG, "parseXml error:" + e);
		}
		return false;
	}

	public AdvertisementModel getActivityModel() {
		return mActivityModel;
	}
}
