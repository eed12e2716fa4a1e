package com.android.cheyoohdriver.network.resultdata;

import android.util.Xml;

import com.android.cheyoohdriver.download.VideoDlModel;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 可下载的视频列表: &lt;info/&gt; and a &lt;video id name url size subject/&gt; per video.
 */
public class VideoDlListResultData extends BaseResultData {

	private ArrayList<VideoDlModel> mVideoDlList = new ArrayList<VideoDlModel>();

	public VideoDlListResultData(String cmd) {
		super(cmd);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mVideoDlList = new ArrayList<VideoDlModel>();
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
				if (parser.getName().equals(INFO_TAG)) {
					if (!parseInfoTag(getXmlAttributes(parser))) {
						return false;
					}
				} else if (parser.getName().equals("video")) {
					mVideoDlList.add(fillChild(getXmlAttributes(parser), new VideoDlModel()));
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.w(TAG, "parseXml error:" + e.toString());
		}
		return false;
	}

	public ArrayList<VideoDlModel> getVideoDlList() {
		return mVideoDlList;
	}
}
