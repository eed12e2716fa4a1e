/*
 * Parses an advertisement answer into an ordered list of AdvertisementModel plus display settings
 * from the info tag: rotation time, show type, timestamp and an update flag. parseData walks every
 * start tag, sending the info tag to parseInfoTag and turning each ad tag into one model. The
 * accessors then read the stored list and settings.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.content.Context;
import android.util.Xml;

import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.utils.Prefs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class BottomADViewBaseResultData extends BaseResultData {

    /**
     * 判断后台是否大于本地时间戳
     */
    private boolean hasUpdate;

    private String timestamp;

    /**
     * 广告轮播时间，默认3s
     */
    private float displayTime;

    /**
     * 展示类型，默认1
     */
    private int showType;

    private ArrayList<AdvertisementModel> bottomModels = null;

    private Context mContext;

    /**
     * This constructor leaves bottomModels null, and parseData creates the list at the first ad
     * tag. An answer without ads therefore keeps it null, and getBottomAdCount returns 0.
     */
    public BottomADViewBaseResultData(Context context, String cmd) {
        this.mExpectPageType = cmd;
        this.mContext = context;
    }

    /**
     * Sets no expected page type, so the inherited parseInfoTag rejects every answer unless
     * mExpectPageType is assigned later.
     */
    public BottomADViewBaseResultData() {
        bottomModels = new ArrayList<AdvertisementModel>();
    }

    @Override
    public boolean parseData(InputStream dataInput) {
        boolean result = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(dataInput, "UTF-8");

            // No null-stream or cancel check is made here. The first info tag refused by
            // parseInfoTag returns false, and any parser exception also leaves the result false.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equals(INFO_TAG)) {
                        Map<String, String> map = getXmlAttributes(parser);
                        if (!parseInfoTag(map)) {
                            return result;
                        }
                    } else if (name.equals("ad")) {
                        if (null == bottomModels) {
                            bottomModels = new ArrayList<AdvertisementModel>();
                        }
                        AdvertisementModel model = AdvertisementModel
                                .buildFromXmlMap(getXmlAttributes(parser));
                        bottomModels.add(model);
                    }
                    break;
                default:
                    break;
                }
            }

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected boolean parseInfoTag(Map<String, String> xmlMap) {
        boolean result = false;

        // Once the base checks pass, true is returned even if reading the extra attributes throws.
        // Settings assigned before the failure stay, and the rest keep their previous values.
        if (super.parseInfoTag(xmlMap)) {

            try {
                String time_stamp = getTimeStamp(xmlMap);
                boolean update = hasUpdate(xmlMap);

                // Defaults apply when an attribute is missing or not a number: display_time
                // becomes 3.0 and show_type becomes 1, so "abc" for display_time yields 3.0.
                float display_time = parseFloat(xmlMap.get("display_time"),
                        3.00f);

                int show_type = parseInt(xmlMap.get("show_type"), 1);
                setDisplayTime(display_time);
                setShowType(show_type);

                timestamp = time_stamp;
                Prefs.saveAdTimestamp(mContext, time_stamp, mExpectPageType);
                hasUpdate = update;
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    /**
     * Returns null when the list is null or empty, or when position is at least its size, for
     * example position 3 on a three-item list.
     */
    public AdvertisementModel getBottomAdItemAtPosition(int position) {
        if (bottomModels != null && bottomModels.size() > 0
                && position < bottomModels.size()) {
            return bottomModels.get(position);
        }
        return null;
    }

    public int getBottomAdCount() {
        return bottomModels == null ? 0 : bottomModels.size();
    }

    public ArrayList<AdvertisementModel> getBottomModels() {
        return bottomModels;
    }

    public void setBottomModels(ArrayList<AdvertisementModel> bottomModels) {
        this.bottomModels = bottomModels;
    }

    /**
     * Reads this class's own hasUpdate field, set from the info tag, not the inherited one behind
     * isUpdate, which this class never sets.
     */
    public boolean getHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public float getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(float displayTime) {
        this.displayTime = displayTime;
    }
}
