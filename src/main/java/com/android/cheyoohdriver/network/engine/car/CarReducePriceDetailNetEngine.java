/*
 * Request engine for the quote details of one reduced-price car. It sends the info id in the URL
 * and the caller's page tag through getPageEnter, and getParams returns null.
 */
package com.android.cheyoohdriver.network.engine.car;

import android.content.Context;

import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.CarReducePriceDetailResultData;

import java.util.Map;

/**
 * 低价车（车辅助）报价信息接口的网络引擎
 * 
 */
public class CarReducePriceDetailNetEngine extends BaseNetEngine
{

    private String infoId;
    private String pageEnter;

    public CarReducePriceDetailNetEngine(String infoId, String pageEnter)
    {
        this.infoId = infoId;
        this.pageEnter = pageEnter;
        mHttpMethod = 0;
        // getCommand is called from the constructor; this works because it only returns a constant
        // and reads no field.
        mResultData = new CarReducePriceDetailResultData(getCommand());
    }

    @Override
    protected String getCommand()
    {
        return "car_reduce_price_info";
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
        // The separator is & when the base URL already holds ? after index 0, and ? otherwise, so
        // base .../api with infoId 42 gives .../api?infoId=42. A null infoId is appended as the
        // text null.
        if (baseUrl.indexOf("?") > 0)
        {
            sb.append("&");
        }
        else
        {
            sb.append("?");
        }
        sb.append("infoId=");
        sb.append(infoId);
        return sb.toString();
    }

    @Override
    protected String getPageEnter()
    {
        return pageEnter;
    }

}
