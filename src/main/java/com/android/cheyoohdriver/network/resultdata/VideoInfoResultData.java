package com.android.cheyoohdriver.network.resultdata;

import android.content.Context;

import com.android.cheyoohdriver.model.VideoStudyModel;
import com.android.cheyoohdriver.utils.Prefs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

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
		return super.parseData(dateInput) && parseTags(dateInput) && hasUpdate;
	}

	@Override
	protected boolean parseItemTag(String name, Map<String, String> map) {
		if (name.equals("video")) {
			mVideoInfoDatas.add(fillChild(map, new VideoStudyModel()));
		}
		return true;
	}

	public ArrayList<VideoStudyModel> getVideoInfoDatas() {
		return mVideoInfoDatas;
	}
}
