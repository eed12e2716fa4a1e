/*
 * Request engine for the details of one car series, adding serialId to the base URL and returning
 * the constructor's page tag from getPageEnter. getParams returns null, so the series id travels
 * only in the URL.
 */
package com.android.cheyoohdriver.network.engine.car;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.CarDetailResultData;

import java.util.Map;

public class CarDetailNetEngine extends BaseNetEngine
{

    private static final String CMD = "car_details";
    private String mPageEnter;
    private String mSerialId;

    @Override
    protected String getCommand()
    {
        return CMD;
    }

    public CarDetailNetEngine(String serialId, String pageEnter)
    {
        mHttpMethod = 0;
        mPageEnter = pageEnter;
        // The result data is given the same command string that getCommand returns.
        mResultData = new CarDetailResultData(CMD);
        mSerialId = serialId;
    }

    protected String getHttpUrl(Context context)
    {
        String url = super.getHttpUrl(context);
        if (url == null)
        {
            return null;
        }
        // A null or empty series id sends the base URL unchanged. Otherwise ? is used unless the
        // URL already has one past index 0, so base .../api with id 7 gives .../api?serialId=7.
        if (!TextUtils.isEmpty(mSerialId))
        {

            if (url.indexOf("?") > 0)
            {
                url = url + "&serialId=" + mSerialId;
            }
            else
            {
                url = url + "?serialId=" + mSerialId;
            }
        }
        return url;
    }

    @Override
    protected String getPageEnter()
    {
        return mPageEnter;
    }

    @Override
    protected Map<String, String> getParams(Context context)
    {
        return null;
    }

}
