/*
 * Request engine for the dealers of one car in a named city. It appends carId and a UTF-8
 * URL-encoded city name to the base URL, returns null from getParams, and returns the
 * constructor's page tag from getPageEnter.
 */
package com.android.cheyoohdriver.network.engine.car;

import android.content.Context;

import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.DistributorsResultData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 低价车（车辅助）根据城市名称获取汽车经销商的网络引擎
 * 
 */
public class GetDistributorsNetEngine extends BaseNetEngine
{

	private String mPageEnter;
	/**
	 * 车ID
	 */
	private String mCarId;
	/**
	 * 城市名称
	 */
	private String mCityName;

	/**
	 * 构造函数
	 * 
	 * @param carId
	 *            汽车的ID
	 * @param cityName
	 *            城市名称
	 * @param pageEnter
	 *            页面标识
	 */
	public GetDistributorsNetEngine(String carId, String cityName,
			String pageEnter)
	{
		mCarId = carId;
		mCityName = cityName;
		mPageEnter = pageEnter;
		mHttpMethod = 0;
		mResultData = new DistributorsResultData(getCommand());
	}

	@Override
	protected String getCommand()
	{
		return "car_distributor";
	}

	@Override
	protected Map<String, String> getParams(Context context)
	{
		return null;
	}

	/**
	 * Builds the query in the order carId then cityName. For example, carId 3 and city New York
	 * give ...?carId=3&cityName=New+York.
	 */
	protected String getHttpUrl(Context context)
	{
		String baseUrl = super.getHttpUrl(context);
		if (baseUrl == null)
		{
			return null;
		}
		StringBuffer sb = new StringBuffer(baseUrl);
		if (baseUrl.indexOf("?") > 0)
		{
			sb.append("&");
		}
		else
		{
			sb.append("?");
		}
		sb.append("carId=");
		sb.append(mCarId);
		sb.append("&cityName=");
		try
		{
			// Only the city name is encoded, since it may hold spaces or non-ASCII text; the car
			// id is appended raw. If the encoder throws, the trace is printed and the URL ends at
			// cityName= with no value.
			sb.append(URLEncoder.encode(mCityName, "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	protected String getPageEnter()
	{
		return mPageEnter;
	}

}
