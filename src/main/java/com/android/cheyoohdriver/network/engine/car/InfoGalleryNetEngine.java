/*
 * Builds a request whose command name is supplied by the caller and whose extra query text is
 * appended to the inherited URL. The same command string also names the page type
 * GalleryResultData expects back, and getParams contributes no parameter map.
 */
package com.android.cheyoohdriver.network.engine.car;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.GalleryResultData;

import java.util.Map;

public class InfoGalleryNetEngine extends BaseNetEngine {

    private String cmd;
    private String param;

    public InfoGalleryNetEngine(String cmd, String param) {
        mHttpMethod = 0;
        mResultData = new GalleryResultData(cmd);
        this.cmd = cmd;
        this.param = param;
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
        } else {
            // 加上传入的参数
            if (!TextUtils.isEmpty(param)) {
                // indexOf > 0 picks the joiner: a URL with "?" after its first character gets "&",
                // any other gets "?". For example, a base ending "?a=1" with param "id=5" ends
                // "?a=1&id=5".
                if (url.indexOf("?") > 0) {
                    url += "&" + param;
                } else {
                    url += "?" + param;
                }
            }

        }

        return url;
    }

    @Override
    protected Map<String, String> getParams(Context context) {
        return null;
    }

}
