/*
 * Request engine for automatic car selection by price, sending every filter in the query string,
 * while getParams returns null. Callers set the price range, compartment, country and page through
 * the setters. The setters must run before the URL is built, because getHttpUrl reads the fields
 * at that moment.
 */
package com.android.cheyoohdriver.network.engine.car;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.CarAutoSelectResultData;
import com.android.cheyoohdriver.utils.StringUtil;

import java.util.Map;

/**
 * 通过价格购买自动选车接口的网络引擎
 * 
 */
public class CarAutoSelectNetEngine extends BaseNetEngine
{
    private String mPageEnter;
	private String maxPrice;
	private String minPrice;
	private int comprtment;
	private int country; //国别
	private int pageIndex; //页码

    public CarAutoSelectNetEngine(String pageEnter)
    {
        mHttpMethod = 0;
        mPageEnter = pageEnter;
        mResultData = new CarAutoSelectResultData(getCommand());
    }

    /**
     * 设置车价格区间
     * @param price
     */
    public void setPriceString(String price)
    {
    	// StringUtil gives the minimum at index 0 and the maximum at index 1. A null array or
    	// empty entry leaves the earlier value in place, so a one-sided range keeps the other
    	// bound from a previous call.
    	String[] maxAndMin = StringUtil.getMaxAndMinPrice(price);
    	if (maxAndMin != null)
		{
			if (!TextUtils.isEmpty(maxAndMin[0]))
			{
				minPrice = maxAndMin[0];
			}

			if (!TextUtils.isEmpty(maxAndMin[1]))
			{
				maxPrice = maxAndMin[1];
			}
		}
    }
    /**
     * 设置车身格局
     * @param comprtment 车身格局
     */
    public void setComprtment(int comprtment)
    {
    	this.comprtment = comprtment;
    } 
    
    /**
     * 设置国别
     * @param country 国别
     */
    public void setCountry(int country)
    {
    	this.country = country;
    } 
    
    /**
     * 设置请求页码
     * @param pageIndex 页码
     */
    public void setPageIndex(int pageIndex)
    {
    	this.pageIndex = pageIndex;
    } 
    
    @Override
    protected String getCommand()
    {
        return "car_auto_select";
    }

    @Override
    protected Map<String, String> getParams(Context context)
    {
        return null;
    }
    
    /**
     * Adds five filters to the base URL. Price fields never set are appended as the text null, and
     * int fields never set are appended as 0. For example, minPrice 10, maxPrice 20, compartment
     * 1, country 2 and page 3 end the URL with
     * minPrice=10&maxPrice=20&compartment=1&country=2&pageIndex=3.
     */
    protected String getHttpUrl(Context context)
    {
    	String baseUrl = super.getHttpUrl(context);
		if (baseUrl == null)
		{
			return null;
		}
        StringBuffer sb = new StringBuffer(baseUrl);
        // A ? found past index 0 means the base URL already has a query, so & is chosen; a ? at
        // index 0 counts as no query.
        if (baseUrl.indexOf("?") > 0)
        {
            sb.append("&");
        }
        else
        {
            sb.append("?");
        }
        
        sb.append("&minPrice=");
        sb.append(minPrice);
        sb.append("&maxPrice=");
        sb.append(maxPrice);
        sb.append("&compartment=");
        sb.append(comprtment);
        sb.append("&country=");
        sb.append(country);
        sb.append("&pageIndex=");
        sb.append(pageIndex);
        
		return sb.toString();
    }

    @Override
    protected String getPageEnter()
    {
        return mPageEnter;
    }


}
