/*
 * Timestamp-based request engine for the models under one master brand. The brand id goes to the
 * result data and into the cache key, which is the command followed by the id, so cache entries
 * differ per brand. The base class reads the same id through getPrefId. getHttpUrl always adds the
 * id to the URL as masterId.
 */
package com.android.cheyoohdriver.network.engine.car;

import android.content.Context;

import com.android.cheyoohdriver.network.engine.BaseTimestampNetEngine;
import com.android.cheyoohdriver.network.engine.cachestrategy.CacheStrategy;
import com.android.cheyoohdriver.network.resultdata.car.CarMasterBrandResultData;

/**
 * 汽车大品牌的网络请求引擎
 * 
 */
public class CarMasterBrandNetEngine extends BaseTimestampNetEngine
{

    /** 命令 */
    private static final String CMD = "car_brand";
    /** 汽车的品牌ID */
    private String mBrandId;
    /** 进入请求的页面 */
    private String mPageEnter;

    /**
     * 构造函数
     * 
     * @param id
     *            请求时用到的id
     * @param pageEnter
     *            进入请求的页面
     */
    public CarMasterBrandNetEngine(Context context, String id, String pageEnter)
    {
        mBrandId = id;
        mPageEnter = pageEnter;
        mResultData = new CarMasterBrandResultData(context, CMD, id);
        // For id 8 the key is car_brand8; a null id becomes car_brandnull, because StringBuffer
        // appends null as text.
        StringBuffer stringbuff = new StringBuffer(CMD);
        stringbuff.append(id);
        setCacheStrategy(new CacheStrategy(stringbuff.toString()));
    }

    @Override
    protected String getPrefId()
    {
        return mBrandId;
    }

    @Override
    protected String getCommand()
    {
        return CMD;
    }

    @Override
    protected String getHttpUrl(Context context)
    {
        String url = super.getHttpUrl(context);
        if (url == null)
        {
            return null;
        }
        // Unlike the other car engines, the id is appended even when it is empty or null, with &
        // when the URL already has ? after index 0.
        if (url.indexOf("?") > 0)
        {
            url = url + "&masterId=" + mBrandId;
        }
        else
        {
            url = url + "?masterId=" + mBrandId;
        }
        return url;
    }

    @Override
    protected String getPageEnter()
    {
        return mPageEnter;
    }

}
