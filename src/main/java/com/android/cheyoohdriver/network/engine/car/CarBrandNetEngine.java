/*
 * Request engine for one car brand, adding the brand id to the base URL as brandid. getParams
 * returns null, so the id reaches the server only through the URL.
 */
package com.android.cheyoohdriver.network.engine.car;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.CarBrandResultData;

import java.util.Map;

public class CarBrandNetEngine extends BaseNetEngine
{

    private String mBrandId;

    public CarBrandNetEngine(String id)
    {
        mHttpMethod = 0;
        mResultData = new CarBrandResultData();
        mBrandId = id;
    }

    @Override
    protected String getCommand()
    {
        return "carbrand";
    }

    @Override
    protected String getHttpUrl(Context context)
    {
        String url = super.getHttpUrl(context);
        if (url == null)
        {
            return null;
        }
        // A null or empty id leaves the base URL unchanged. Otherwise the separator depends on
        // whether the URL already holds a query: base .../api?cmd=carbrand with id 12 gives
        // .../api?cmd=carbrand&brandid=12.
        if (!TextUtils.isEmpty(mBrandId))
        {

            if (url.indexOf("?") > 0)
            {
                url = url + "&brandid=" + mBrandId;
            }
            else
            {
                url = url + "?brandid=" + mBrandId;
            }
        }
        return url;
    }

    @Override
    protected Map<String, String> getParams(Context context)
    {
        return null;
    }

}
