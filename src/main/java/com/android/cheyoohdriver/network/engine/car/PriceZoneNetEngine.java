/*
 * Requests the reduced-price list for one car series in one city under the fixed command
 * "car_reduce_price". The query is built from the CarPriceRequestModel at the moment getHttpUrl
 * runs. Swapping the model through setCarPriceRequestModel before the next request, for example to
 * move to another pageIndex, therefore changes the URL without a new engine. The result object is
 * created once, with the same command as its expected page type.
 */
package com.android.cheyoohdriver.network.engine.car;

import android.content.Context;

import com.android.cheyoohdriver.model.car.CarPriceRequestModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.CarPriceZoneResultData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class PriceZoneNetEngine extends BaseNetEngine {

    private String pageEnter;

    private CarPriceRequestModel carPriceRequestModel;

    public PriceZoneNetEngine(CarPriceRequestModel carPriceRequestModel,
            String pageEnter) {
        this.carPriceRequestModel = carPriceRequestModel;
        this.pageEnter = pageEnter;
        mHttpMethod = 0;
        mResultData = new CarPriceZoneResultData(getCommand());
    }

    public void setCarPriceRequestModel(CarPriceRequestModel carPriceRequestModel) {
        this.carPriceRequestModel = carPriceRequestModel;
    }

    @Override
    protected String getCommand() {
        return "car_reduce_price";
    }

    @Override
    protected String getPageEnter() {
        return pageEnter;
    }

    @Override
    protected String getHttpUrl(Context context) {
        String url = super.getHttpUrl(context);
        if (url == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer(url);
        sb.append(url.indexOf("?") > 0 ? "&" : "?");
        sb.append("cityName=");
        // Only the city name is URL-encoded as UTF-8; the series id, select type and page index
        // are appended as their string forms. If encoding throws, the value after "cityName="
        // stays empty and the remaining parameters are still added.
        try {
            sb.append(URLEncoder.encode(carPriceRequestModel.getCityName(),
                    "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sb.append("&carSeriesId=");
        sb.append(carPriceRequestModel.getCarSeriesId());
        sb.append("&selectType=");
        sb.append(carPriceRequestModel.getSelectType());
        sb.append("&pageIndex=");
        sb.append(carPriceRequestModel.getPageIndex());
        return sb.toString();
    }

    @Override
    protected Map<String, String> getParams(Context context) {
        return null;
    }

}
