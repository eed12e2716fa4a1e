/*
 * Fetches the toolbox category ads for the command driver_ad_toolbox_category into
 * AdToolboxCategoryResultData. Its cache file is keyed by that same command, so the base class's
 * timestamp and fallback logic can find it.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.engine.cachestrategy.CacheStrategy;
import com.android.cheyoohdriver.network.resultdata.AdToolboxCategoryResultData;

/**
 * 工具箱的分类广告, kept by its command with its timestamp.
 */
public class AdToolboxCategoryEngine extends TimestampNetEngine {

	private static final String CMD = "driver_ad_toolbox_category";

	public AdToolboxCategoryEngine(Context context) {
		mResultData = new AdToolboxCategoryResultData(context, CMD);
		setCacheStrategy(new CacheStrategy(CMD));
	}

	@Override
	protected String getCommand() {
		return CMD;
	}
}
