/*
 * Reports an ad click. requestADCPC builds a one-off engine for the click command, sets adId and
 * adCode as its parameters, and runs it in a NetTask on a new thread. No listener is ever set, so
 * the callback posted by NetTask returns without doing anything.
 */
package com.android.cheyoohdriver.network.task;

import android.content.Context;

import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.resultdata.SimpleBaseResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告点击上报: sent on its own thread; nothing waits for the answer.
 */
public class ADCPCNetTask {

	private static final String CMD = "driver_ad_click";

	public static void requestADCPC(Context context, String adId, String adCode) {
		BaseNetEngine engine = new BaseNetEngine() {
			{
				// The instance initializer gives the engine its result data up front, so NetTask
				// finds it and can reset its cancel flag.
				mResultData = new SimpleBaseResultData(CMD);
			}

			@Override
			protected String getCommand() {
				return CMD;
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("adId", adId);
		params.put("adCode", adCode);
		engine.setParams(params);
		// Uses the application context rather than the caller's for the length of the request; tag
		// 0 is never read, since there is no listener.
		new Thread(new NetTask(context.getApplicationContext(), engine, 0)).start();
	}
}
