package com.android.cheyoohdriver.network.engine;

import com.android.cheyoohdriver.network.resultdata.SimpleResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动分享成功上报: the shared page's URL; the answer is the info tag only.
 */
public class ShareActivitySuccessNetEngine extends BaseNetEngine {

	private static final String CMD = "driver_share_success";

	public ShareActivitySuccessNetEngine(String shareUrl) {
		mResultData = new SimpleResultData(CMD);
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareUrl", shareUrl);
		setParams(params);
	}

	@Override
	protected String getCommand() {
		return CMD;
	}
}
