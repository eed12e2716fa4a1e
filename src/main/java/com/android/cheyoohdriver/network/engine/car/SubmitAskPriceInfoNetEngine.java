/*
 * Sends a price-inquiry submission under command "car_consult_price", reading every value from one
 * QuotesMyCarModel held since construction. getParams turns that model into a fresh request map on
 * each call, and an AskPriceResultData expecting the same command parses the answer.
 */
package com.android.cheyoohdriver.network.engine.car;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyoohdriver.model.car.QuotesMyCarModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.AskPriceResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * description:提交询价信息
 */
public class SubmitAskPriceInfoNetEngine extends BaseNetEngine {

    private QuotesMyCarModel model;

    private String mPageEnter;

    public SubmitAskPriceInfoNetEngine(QuotesMyCarModel model, String pageEnter) {
        super();
        this.model = model;
        mPageEnter = pageEnter;
        mHttpMethod = 1;
        mResultData = new AskPriceResultData(getCommand());
    }

    @Override
    protected String getCommand() {
        return "car_consult_price";
    }

    @Override
    protected String getPageEnter() {
        return mPageEnter;
    }

    @Override
    protected Map<String, String> getParams(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        // carId, gender, name and city are always put, even when the model returns null for name
        // or city, since HashMap keeps null values. ids and phoneNumber are put only when
        // non-empty, so an empty string drops the key instead of sending it blank.
        params.put("carId", model.getCsId() + "");
        String ids = model.getDistributorIds();
        if (!TextUtils.isEmpty(ids)) {
            params.put("ids", ids);
        }
        String phonenumber = model.getPhoneNumber();
        if (!TextUtils.isEmpty(phonenumber)) {
            params.put("phoneNumber", phonenumber);
        }

        params.put("gender", model.getGender() + "");

        params.put("name", model.getName());
        params.put("city", model.getCityName());
        return params;
    }

}
