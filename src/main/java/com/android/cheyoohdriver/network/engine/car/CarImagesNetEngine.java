/*
 * Request engine for the image gallery of one car series, adding serialId to the base URL. It has
 * no page tag and returns null from getParams.
 */
package com.android.cheyoohdriver.network.engine.car;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.GalleryResultData;

import java.util.Map;

public class CarImagesNetEngine extends BaseNetEngine
{

    private String mSerialId;

    public CarImagesNetEngine(String id)
    {
        mHttpMethod = 0;
        // The gallery result data gets the same text that getCommand returns, so the two must
        // change together.
        mResultData = new GalleryResultData("car_images");
        mSerialId = id;
    }

    @Override
    protected String getCommand()
    {
        return "car_images";
    }

    @Override
    protected String getHttpUrl(Context context)
    {
        String url = super.getHttpUrl(context);
        if (url == null)
        {
            return null;
        }
        // The series id is appended only when it is not empty, using & if the base URL already
        // holds ? after index 0. For example, .../api?a=1 with id 5 gives .../api?a=1&serialId=5.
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
    protected Map<String, String> getParams(Context context)
    {
        return null;
    }

}
