/*
 * Extends info-tag handling to remember the server's timestamp for a command and to record whether
 * the answer carries an update. After the base checks pass, parseInfoTag stores a non-empty
 * timestamp through PrefTools and sets hasUpdate from the same attributes.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyoohdriver.utils.PrefTools;

import java.util.Map;

/**
 * 需要解析 <hasUpdate>和<timestamp></>
 *
 */
public class BaseTimestampResultData extends BaseResultData {

    protected static final String TAG = "BaseTimestampResultData";

    private static final String TAG_TIMESTAMP = "timestamp";

    private static final String TAG_HASUPDATE = "hasUpdate";

    protected Context mContext;

    protected String prefId;

    public BaseTimestampResultData(Context context) {
        mContext = context;
    }

    public void setPrefId(String prefId) {
        this.prefId = prefId;
    }

    @Override
    protected boolean parseInfoTag(Map<String, String> map) {
        boolean parseResult = super.parseInfoTag(map);

        if (parseResult) {
            String timestamp = parseTimestampTag(map);
            if (!TextUtils.isEmpty(timestamp)) {
                // The preference key is the expected page type, with prefId appended when set.
                // Command "c" with prefId "7" stores under "c7", which lets several requests on
                // one command keep separate timestamps.
                if (TextUtils.isEmpty(prefId)) {
                    PrefTools.setTimestamp(mContext, mExpectPageType,
                            timestamp);
                } else {
                    PrefTools.setTimestamp(mContext, mExpectPageType + prefId,
                            timestamp);
                }
            }
            hasUpdate = hasUpdate(map);
        }
        return parseResult;
    }

    /**
     * 解析timestamp
     *
     * @param map
     */
    protected String parseTimestampTag(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        String timestamp = null;
        String hasUpdate = map.get(TAG_HASUPDATE);
        // A timestamp counts only when a hasUpdate attribute is also present; with a timestamp but
        // no hasUpdate, null is returned and nothing is stored.
        if (hasUpdate != null) {
            timestamp = map.get(TAG_TIMESTAMP);
            if (timestamp != null) {
                // hasUpdate必须是数字，否则抛出异常
                Integer.valueOf(hasUpdate);
            }
        }
        return timestamp;
    }

}
