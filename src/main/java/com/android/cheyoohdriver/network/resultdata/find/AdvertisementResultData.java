package com.android.cheyoohdriver.network.resultdata.find;

import android.util.Xml;

import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 广告列表: &lt;info/&gt;, then a &lt;list title&gt; holding the &lt;ad/&gt; items. getModels is
 * null until a parse reaches the info tag.
 */
public class AdvertisementResultData extends BaseResultData {

	private ArrayList<AdvertisementModel> models;

	private String listTitle;

	public AdvertisementResultData(String cmd) {
		super(cmd);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		models = null;
		listTitle = null;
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
				String name = parser.getName();
				if (name.equals(INFO_TAG)) {
					if (!parseInfoTag(getXmlAttributes(parser))) {
						return false;
					}
					models = new ArrayList<AdvertisementModel>();
				} else if (name.equals("list")) {
					listTitle = parser.getAttributeValue(null, "title");
				} else if (name.equals("ad")) {
					models.add(AdvertisementModel.buildFromXmlMap(getXmlAttributes(parser)));
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.w(TAG, "parseXml error:" + e.toString());
		}
		return false;
	}

	public ArrayList<AdvertisementModel> getModels() {
		return models;
	}

	public String getListTitle() {
		return listTitle;
	}
}
