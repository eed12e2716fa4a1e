/*
 * Entry engine for the top level of the car catalog, built on TimestampNetEngine with a cache
 * keyed by the command name. The constructor sets a cache time of 20000 on the strategy before
 * installing it. getPageEnter returns the caller's page tag.
 */
package com.android.cheyoohdriver.network.engine.car;

import android.content.Context;

import com.android.cheyoohdriver.network.engine.TimestampNetEngine;
import com.android.cheyoohdriver.network.engine.cachestrategy.CacheStrategy;
import com.android.cheyoohdriver.network.resultdata.car.CarMasterResultData;

/**
 * 汽车由大到小逐级请求的入口网络引擎
 * 
 */
public class CarMasterNetEngine extends TimestampNetEngine
{

	/** 命令 */
	private static final String CMD = "car_master";
	/** 页面进入参数 */
	private String mPageEnter;

	/**
	 * 构造函数
	 */
	public CarMasterNetEngine(Context context, String pageEnter)
	{
		mResultData = new CarMasterResultData(context, CMD);
		mPageEnter = pageEnter;
		CacheStrategy cs = new CacheStrategy(CMD);
		cs.setCacheTime(20000l);
		setCacheStrategy(cs);
	}

	@Override
	protected String getCommand()
	{
		return CMD;
	}

	@Override
	protected String getPageEnter()
	{
		return mPageEnter;
	}

}
