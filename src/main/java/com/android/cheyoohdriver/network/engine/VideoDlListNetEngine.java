package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.VideoDlListResultData;

/**
 * 可下载的视频列表 of a car type; the caller gives the parameters (carType, timestamp) and the
 * cache, so the car type here is not kept.
 */
public class VideoDlListNetEngine extends BaseNetEngine {

	private static final String CMD = "driver_video_download_list";

	public VideoDlListNetEngine(Context context, int carType) {
		mResultData = new VideoDlListResultData(CMD);
	}

	@Override
	protected String getCommand() {
		return CMD;
	}
}
