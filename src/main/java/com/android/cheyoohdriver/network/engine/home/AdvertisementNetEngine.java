/*
 * Requests advertisement lists under one of the command constants or any other command name. It
 * adds to the inherited URL the timestamp last stored for that command plus optional raw query
 * text. The answer is parsed by an AdvertisementResultData built with the same command.
 */
package com.android.cheyoohdriver.network.engine.home;

import android.content.Context;

import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.resultdata.find.AdvertisementResultData;
import com.android.cheyoohdriver.utils.PrefTools;

import java.util.Map;

/**
 *
 * description:获取广告相关信息
 */
public class AdvertisementNetEngine extends BaseNetEngine {

    public static final String CMD_HOME_ICON = "driver_ad_home_icon";
    public static final String CMD_HOME_BOTTOM_TAG = "driver_ad_app_tab";
    public static final String CMD_BANNER = "driver_ad_home_banner";

    private String cmd;

    public static final String CMD_FIND_TOOLS_V4 = "driver_ad_toolbox_list";

    private String param = "";

    public AdvertisementNetEngine(String cmd) {
        this.cmd = cmd;
        mResultData = new AdvertisementResultData(cmd);
    }

    // 附加参数会直接拼接到请求url末尾
    public AdvertisementNetEngine(String cmd, String params) {

        this.cmd = cmd;
        if (params != null) {
            this.param = params;
        }
        mResultData = new AdvertisementResultData(cmd);
    }

    @Override
    protected String getCommand() {
        return cmd;
    }

    @Override
    protected String getHttpUrl(Context context) {
        String url = super.getHttpUrl(context);
        if (url == null) {
            return null;
        }
        // The timestamp is looked up with the bare command as key, the same key form
        // BaseTimestampResultData uses when its prefId is empty. It is always joined with "&", and
        // param is added with no separator, so a non-empty param has to begin with its own "&".
        String timestamp = PrefTools.getTimestamp(context, cmd);
        //处理特殊url
        url += "&timestamp=" + timestamp;
        url += param;
        return url;
    }

    @Override
    protected Map<String, String> getParams(Context context) {
        return null;
    }

}
