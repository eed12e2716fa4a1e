package com.android.cheyoohdriver.network.resultdata;

import android.content.Context;
import android.util.Xml;

import com.android.cheyoohdriver.model.VideoStudyModel;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.Prefs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 视频列表 (driver_videos): &lt;info hasUpdate timestamp/&gt; and &lt;video/&gt; items. The timestamp
 * is kept per car type and subject, where VideoInfoNetEngine resets it. An answer with
 * hasUpdate="0" holds no items, so its parse fails and the engine reads its cache instead.
 */
public class VideoInfoResultData extends BaseResultData {

	private static final String CMD = "driver_videos";

	private Context mContext;
	private int mCarType;
	private int mSubject;
	private ArrayList<VideoStudyModel> mVideoInfoDatas = new ArrayList<VideoStudyModel>();

	public VideoInfoResultData(Context context, int carType, int subject) {
		super(CMD);
		mContext = context;
		mCarType = carType;
		mSubject = subject;
	}

	@Override
	protected boolean parseInfoTag(Map<String, String> map) {
		if (!super.parseInfoTag(map)) {
			return false;
		}
		String timestamp = getTimeStamp(map);
		if (timestamp != null) {
			Prefs.saveTimestamp(mContext, mCarType, mSubject, timestamp);
		}
		hasUpdate = !"0".equals(map.get("hasUpdate"));
		return true;
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mVideoInfoDatas = new ArrayList<VideoStudyModel>();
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
					mVideoInfoDatas.add(fillChild(getXmlAttributes(parser), new VideoStudyModel()));
				}
			}
			return hasUpdate;
		} catch (Exception e) {
			LogUtil.w(TAG, "parseXml error:" + e.toString());
		}
		return false;
	}

	public ArrayList<VideoStudyModel> getVideoInfoDatas() {
		return mVideoInfoDatas;
	}
}
