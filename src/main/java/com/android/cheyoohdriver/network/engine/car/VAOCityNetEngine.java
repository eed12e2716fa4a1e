/*
 * Fetches city and price data under a caller-given command, using the timestamp-aware base engine
 * and a CacheStrategy keyed by that command. The two-argument constructor leaves the page-enter
 * value null; the three-argument one delegates to it and then stores the value getPageEnter
 * returns.
 */
package com.android.cheyoohdriver.network.engine.car;

import android.content.Context;

import com.android.cheyoohdriver.network.engine.BaseTimestampNetEngine;
import com.android.cheyoohdriver.network.engine.cachestrategy.CacheStrategy;
import com.android.cheyoohdriver.network.resultdata.car.VAOCityResultData;

/**
 * description 获取VAO城市、价格数据
 */
public class VAOCityNetEngine extends BaseTimestampNetEngine {

	private String cmd;
	
	private String mPageEnter;
	
	public VAOCityNetEngine(Context context, String cmd) {
		mHttpMethod = 0;
		this.cmd = cmd;
		mResultData = new VAOCityResultData(context, cmd);
		setCacheStrategy(new CacheStrategy(cmd));
	}
	
	public VAOCityNetEngine(Context context, String cmd, String pageenter) {
		this(context, cmd);
		this.mPageEnter = pageenter;
	}

	@Override
	protected String getCommand() {
		return cmd;
	}

	@Override
	protected String getPageEnter() {
		return mPageEnter;
	}

}
