/*
 * Parses an XML answer that groups recommended apps under category titles into an ordered map from
 * title to ad list. The info tag is checked and a fresh LinkedHashMap created, then each category
 * start selects the list to fill. Each ad start appends one AdvertisementModel, and each category
 * end stores the list back. Callers read the outcome through the count and per-title accessors.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.content.Context;
import android.util.Xml;

import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 后台广告数据调整，工具箱中推荐的APP列表，显示为表格，分类
 */
public class AdToolboxCategoryResultData extends BaseTimestampResultData {

    /**
     * LinkedHashMap keeps categories in the order their titles first appear in the XML, so
     * iteration follows the server's order.
     */
    private Map<String, ArrayList<AdvertisementModel>> adModelMaps;

    /**
     * List for the category currently open; it is null between a category end and the next
     * category start.
     */
    private ArrayList<AdvertisementModel> adModels;

    /**
     * 分类标题
     */
    private String category = "";

    public AdToolboxCategoryResultData(Context context, String cmd) {
        super(context);
        mExpectPageType = cmd;
    }

    @Override
    public boolean parseData(InputStream dateInput) {
        // 检查基本条件
        if (!super.parseData(dateInput)) {
            return false;
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(dateInput, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (isParseDataCanceled) {
                    return false;
                }
                switch (event) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equals(INFO_TAG)) {
                        Map<String, String> map = getXmlAttributes(parser);
                        if (!parseInfoTag(map)) {
                            LogUtil.w(TAG, "parseInfoTag error...");
                            return false;
                        }
                        // The map is replaced on every info tag, so anything from an earlier parse
                        // on this object is dropped before categories are read.
                        adModelMaps = new LinkedHashMap<String, ArrayList<AdvertisementModel>>();
                    } else if (name.equals("category")) {
                        Map<String, String> map = getXmlAttributes(parser);
                        category = map.get("title");
                        // A repeated title reuses its earlier list: two category blocks titled "A"
                        // merge into one list, and "A" keeps its first position. A missing title
                        // attribute gives a null key.
                        if (!adModelMaps.containsKey(category)) {
                            adModels = new ArrayList<AdvertisementModel>();
                        } else {
                            adModels = adModelMaps.get(category);
                        }
                    } else if (name.equals("ad")) {
                        Map<String, String> map = getXmlAttributes(parser);
                        adModels.add(AdvertisementModel.buildFromXmlMap(map));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (name.equals("category")) {
                        adModelMaps.put(category, adModels);
                        adModels = null;
                    }
                    break;
                default:
                    break;
                }
                event = parser.next();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w("AskPriceResultData", "parseXml error:" + e.toString());
        }

        return false;
    }

    public Map<String, ArrayList<AdvertisementModel>> getAdModelMaps() {
        return adModelMaps;
    }

    public void setAdModelMaps(
            Map<String, ArrayList<AdvertisementModel>> adModelMaps) {
        this.adModelMaps = adModelMaps;
    }

    /**
     * Returns 0 both before any parse and when the answer held no categories.
     */
    public int getAdCategoryCount() {
        if (adModelMaps != null && adModelMaps.size() > 0) {
            return adModelMaps.size();
        }
        return 0;
    }

    public ArrayList<AdvertisementModel> getAdCategoryByKey(String key) {
        ArrayList<AdvertisementModel> models = null;
        if (adModelMaps.containsKey(key)) {
            models = adModelMaps.get(key);
        }
        return models;
    }

}
