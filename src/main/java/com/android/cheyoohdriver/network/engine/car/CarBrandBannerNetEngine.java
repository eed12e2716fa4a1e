/*
 * Request engine for brand banner ads that adds no URL parameters and returns null from getParams.
 * The constructor installs a CacheStrategy built with false, replacing any strategy the base class
 * holds.
 */
package com.android.cheyoohdriver.network.engine.car;

import android.content.Context;

import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.cachestrategy.CacheStrategy;
import com.android.cheyoohdriver.network.resultdata.car.CarBrandBannerResultData;

import java.util.Map;

public class CarBrandBannerNetEngine extends BaseNetEngine
{

    private static final String CMD = "car_master_ad";

    public CarBrandBannerNetEngine(Context context)
    {
        mResultData = new CarBrandBannerResultData(context, CMD);
        setCacheStrategy(new CacheStrategy(false));
    }

    @Override
    protected String getCommand()
    {
        return CMD;
    }

    @Override
    protected Map<String, String> getParams(Context context)
    {
        return null;
    }

}
