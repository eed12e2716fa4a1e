/*
 * Builds the city-picker list from a bundled XML asset and resolves a free-text city name to an
 * entry in it. getCityList opens the asset and passes the stream to parseCityRule. That yields one
 * flat list mixing letter-group header rows and city rows, and each row points back to its header
 * by list index. getCityRule and the private getCityCodeByName both match a name against the city
 * rows. saveLocationCity runs getCityCodeByName on a new thread and writes the matched name and
 * code to preferences.
 */
package com.android.cheyoohdriver.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.PrefTools;
import com.android.cheyoohdriver.utils.Prefs;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityRule implements Serializable {
    public static final String CITY_CODE = "city_code";
    /**
     * Preference key under which saveLocationCity stores the matched city code.
     */
    public static final String CITY_CODE_LOCATION = "city_code_l";
    public static final String CITY_NAME = "city_name";
    public static final int TYPE_INITIALS = 0;// 首字母分类
    public static final int TYPE_CITY = 1; // 城市分类
    private static final String TAG = "CityRule";
    /**
     * Asset read by getCityList; each city row belongs to the most recent initials element before
     * it.
     */
    public static final String CITY_FILE = "city_new.xml";
    // 区分首字母和城市
    private int type = TYPE_INITIALS;
    private String name;
    private String short_name;
    /**
     * Set from the code attribute for city rows and left null for headers; the synthetic location
     * row holds "-1".
     */
    private String cityCode;
    // 所属首字母分类在列表中的位置
    private int belongTo;
    private String py;

    public CityRule(int type) {
        super();
        this.type = type;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getBelongTo() {
        return belongTo;
    }

    public void setBelongTo(int belongTo) {
        this.belongTo = belongTo;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public int getType() {
        return type;
    }

    /**
     * 初始化城市数据
     */
    public static ArrayList<CityRule> getCityList(Context context) {
        // Returns null instead of throwing when the asset cannot be opened or parsed, because both
        // checked exceptions are caught and logged. The stream is closed either way.
        InputStream is = null;
        ArrayList<CityRule> citys = null;
        try {
            is = context.getAssets().open(CITY_FILE);
            citys = parseCityRule(is);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return citys;
    }

    /**
     * Returns null for a null stream. Otherwise the list always opens with two synthetic rows: a
     * header at index 0 and a placeholder city row with code "-1" at index 1, both with belongTo
     * 0. Parser exceptions propagate.
     */
    public static ArrayList<CityRule> parseCityRule(InputStream inStream)
            throws XmlPullParserException, IOException {
        ArrayList<CityRule> citys = null;
        CityRule city = null;
        if (inStream == null) {
            LogUtil.d(TAG, "file is not found!");
        } else {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inStream, "UTF-8");
            int currentInitialsIndex = 0;
            int event = pullParser.getEventType();
            citys = new ArrayList<CityRule>();
            CityRule gpsCityRule = new CityRule(TYPE_INITIALS);
            gpsCityRule.setName("GPS定位城市");
            gpsCityRule.setBelongTo(0);
            CityRule locationCityRule = new CityRule(TYPE_CITY);
            locationCityRule.setName("正在定位城市...");
            locationCityRule.setCityCode("-1");
            locationCityRule.setBelongTo(0);
            citys.add(gpsCityRule);
            citys.add(locationCityRule);
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tag = pullParser.getName();
                        if ("initials".equals(tag)) {
                            // The header takes its own index before it is added, so it and the
                            // cities after it share one belongTo. Example: the first initials
                            // element lands at index 2, after the two synthetic rows, so it and
                            // its cities get 2.
                            currentInitialsIndex = citys.size();
                            Map<String, String> attrs = getXmlAttributes(pullParser);
                            city = new CityRule(TYPE_INITIALS);
                            city.setName(attrs.get("name"));
                            city.setBelongTo(currentInitialsIndex);
                            citys.add(city);
                        } else if ("city".equals(tag)) {
                            Map<String, String> attr = getXmlAttributes(pullParser);
                            city = new CityRule(TYPE_CITY);
                            city.setName(attr.get("name"));
                            city.setCityCode(attr.get("code"));
                            city.setPy(attr.get("py"));
                            // A city seen before any initials element keeps index 0 and falls
                            // under the GPS header.
                            city.setBelongTo(currentInitialsIndex);
                            citys.add(city);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        pullParser.getName();
                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
        }
        return citys;
    }

    /**
     * A repeated attribute name keeps its last value, and an absent one reads back as null.
     */
    private static Map<String, String> getXmlAttributes(XmlPullParser parser) {
        HashMap<String, String> tagMap = new HashMap<String, String>();
        for (int ix = 0; ix < parser.getAttributeCount(); ix++) {
            tagMap.put(parser.getAttributeName(ix), parser.getAttributeValue(ix));
        }
        return tagMap;
    }

    /**
     * 根据城市名字获取预定义的城市<br>
     * 返回第一个名称与输入互为前缀的城市<br>
     * 即输入北京将会返回北京市
     *
     * @param name  输入需要查询的城市名称
     * @param citys 预存的城市库
     */
    public static CityRule getCityRule(String name, ArrayList<CityRule> citys) {
        // Returns the first city row in list order where the input and the row name are prefixes
        // of one another. Header rows are skipped, but the synthetic location row is a city row
        // and is checked too. Example: input "北京市海淀区" is longer than a row "北京市" and starts with
        // it, so that row is returned.
        if (TextUtils.isEmpty(name) || null == citys || citys.size() == 0) {
            return null;
        }
        CityRule rule = null;
        for (CityRule r : citys) {
            if (r.getType() != CityRule.TYPE_CITY) {
                continue;
            }
            int rLength = name.length();
            int dLength = r.getName().length();
            if (rLength == dLength) {
                if (name.equals(r.getName())) {
                    return r;
                }
                continue;
            }
            if (rLength > dLength) {
                if (name.contains(r.getName())) {
                    if (name.startsWith(r.getName())) {
                        return r;
                    }
                }
                continue;
            }
            if (r.getName().contains(name)) {
                if (r.getName().startsWith(name)) {
                    return r;
                }
            }
        }

        // rule is never assigned, so no match yields null.
        return rule;
    }

    /**
     * Returns at once. The lookup re-reads and re-parses the asset on a new thread. A null lookup
     * result saves nothing.
     */
    public static void saveLocationCity(final Context context, final String cityName) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                String[] city = getCityCodeByName(context, cityName);
                if (city != null && city.length > 1) {

                    // getCityCodeByName leaves the code null when nothing matched, so only a
                    // matched code is stored.
                    if (!TextUtils.isEmpty(city[1])) {
                        Prefs.saveStringPrefs(context, CITY_CODE_LOCATION, city[1]);
                    }
                    // The name is saved even without a match. In that case it is the input as
                    // given, so a non-empty unmatched name is still written under reduceCity.
                    if (!TextUtils.isEmpty(city[0])) {
                        PrefTools.savePrefValueStringType(context, "reduceCity",
                                city[0]);
                        PrefTools.updateAskUserCity(context, city[0]);
                    }
                }
            }
        });

        thread.start();
    }

    // 通过城市名称获取城市标识
    private static String[] getCityCodeByName(Context context, String name) {
        // Unlike getCityRule, this matches by containment anywhere rather than by prefix. The
        // first city row whose name lies inside the input, or which contains it, wins. With no
        // match or an empty name, it returns the input and a null code. It returns null only when
        // the list failed to load.
        List<CityRule> citys = initCitys(context);
        String[] cityinfo = null;
        if (citys == null) {
            return cityinfo;
        }
        String returnCName = name;
        String cCode = null;

        if (!TextUtils.isEmpty(name)) {
            boolean isFind = false;
            for (int i = 0; i < citys.size(); i++) {
                CityRule c = citys.get(i);
                if (c.getType() == TYPE_CITY) {
                    if (name.length() == c.getName().length()) {
                        if (name.equals(c.getName())) {
                            isFind = true;
                        }
                    } else if (name.length() > c.getName().length()) {
                        if (name.indexOf(c.getName()) != -1) {
                            isFind = true;
                        }
                    } else {
                        if (c.getName().indexOf(name) != -1) {
                            isFind = true;
                        }
                    }
                    // isFind is set only inside this city-row branch, so the loop stops at the
                    // first matching city.
                    if (isFind) {
                        returnCName = c.getName();
                        cCode = c.getCityCode();
                        break;
                    }
                }
            }
        }
        return new String[]{returnCName, cCode};
    }

    /**
     * Catches runtime failures as well as the checked ones getCityList already handles, so callers
     * see only null.
     */
    private static List<CityRule> initCitys(Context context) {
        try {
            return getCityList(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
