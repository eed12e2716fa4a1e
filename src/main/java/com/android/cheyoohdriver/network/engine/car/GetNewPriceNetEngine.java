/*
 * Request engine for new-car prices, putting the caller's carIds string into the URL as given,
 * without encoding. getParams returns null, so nothing else is sent.
 */
package com.android.cheyoohdriver.network.engine.car;

import android.content.Context;

import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.GetNewPriceResultData;

import java.util.Map;

/**
 * 获取车辅助中新车价格接口的网络引擎
 * 
 */
public class GetNewPriceNetEngine extends BaseNetEngine
{

	private String carIds;

	/**
	 * 构造函数
	 * 
	 * @param carIds
	 *            车ID
	 */
	public GetNewPriceNetEngine(String carIds)
	{
		this.carIds = carIds;
		mHttpMethod = 0;
		mResultData = new GetNewPriceResultData(getCommand());
	}

	@Override
	protected String getCommand()
	{
		return "car_new_price";
	}

	@Override
	protected Map<String, String> getParams(Context context)
	{
		return null;
	}

	protected String getHttpUrl(Context context)
	{
		String baseUrl = super.getHttpUrl(context);
		if (baseUrl == null)
		{
			return null;
		}
		StringBuffer sb = new StringBuffer(baseUrl);
		// & is used when the base URL already has ? after index 0, so .../api?cmd=x with carIds
		// 1,2 gives .../api?cmd=x&carIds=1,2.
		if (baseUrl.indexOf("?") > 0)
		{
			sb.append("&");
		}
		else
		{
			sb.append("?");
		}
		sb.append("carIds=");
		sb.append(carIds);
		return sb.toString();
	}

}
