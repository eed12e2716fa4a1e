package com.android.cheyoohdriver.network.resultdata.car;

import android.content.Context;
import android.util.Xml;

import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.network.resultdata.BaseTimestampResultData;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 选车页广告: the banner's &lt;ad .../&gt; items (AdvertisementModel.buildFromXmlMap).
 */
public class CarBrandBannerResultData extends BaseTimestampResultData {

	private ArrayList<AdvertisementModel> mList = new ArrayList<AdvertisementModel>();

	public CarBrandBannerResultData(Context context, String cmd) {
		super(context);
		mExpectPageType = cmd;
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mList = new ArrayList<AdvertisementModel>();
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
					mList.add(AdvertisementModel.buildFromXmlMap(getXmlAttributes(parser)));
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.w(TAG, "parseXml error:" + e);
		}
		return false;
	}

	public ArrayList<AdvertisementModel> getResultList() {
		return mList;
	}
}
