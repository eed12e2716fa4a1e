/*
 * Holds the state every parsed server answer shares: the page type, error code and error detail
 * from the info tag, the expected page type, a cancel flag and an update flag. Subclasses call
 * parseData first to check their input, then read XML with a pull parser, handing the info tag's
 * attributes to parseInfoTag. parseTags offers that loop ready-made, with parseItemTag as the
 * hook. Static helpers turn attribute strings into numbers with defaults and copy attributes into
 * object fields by reflection.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.util.Xml;

import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * description 网络数据基类
 */
public class BaseResultData {

    /**
     * 标签日志
     */
    protected static final String TAG = "BaseResultData";

    protected static final String INFO_TAG = "info";

    private String mErrorTip = null;

    /**
     * Stays -1 until an info tag passes parseInfoTag.
     */
    private int mErrorCode = -1;

    private String mPageType = null;

    /**
     * 期望的pageType
     */
    protected String mExpectPageType = null;

    /**
     * 是否想要停止解析数据,解析数据时为true时，停止解析,fasle:继续解析
     */
    protected volatile boolean isParseDataCanceled = false;

    /**
     * Starts true, so isUpdate reports an update until a subclass sets it from an info tag.
     */
    protected boolean hasUpdate = true;

    public boolean isUpdate() {
        return hasUpdate;
    }

    public String getErrorTip() {
        return mErrorTip;
    }

    public String getPageType() {
        return mPageType;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getExpectPageType() {
        return mExpectPageType;
    }

    /**
     * 可以在另一个线程中，发送true来停止解析动作
     *
     * @param isCanceled true:停止解析
     */
    public void setParseCanceled(boolean isCanceled) {
        // The flag is volatile, so a value written here from another thread is seen by the parse
        // loops at their next event.
        this.isParseDataCanceled = isCanceled;
    }

    public BaseResultData() {
    }

    public BaseResultData(String cmd) {
        mExpectPageType = cmd;
    }

    /**
     * 解析info标签属性，保存type、error和detail
     *
     * @param xmlMap
     * @return true-解析成功，否则false
     */
    protected boolean parseInfoTag(Map<String, String> xmlMap) {
        if (xmlMap == null) {
            return false;
        }

        mPageType = xmlMap.get("type");
        // The answer is accepted only when its type equals the command this object expects. For
        // example, an answer typed "car_consult_price" reaching an object that expects
        // "car_reduce_price" returns false and leaves the error code unchanged.
        if (mPageType == null || !mPageType.equals(mExpectPageType)) {
            /**
             * 请求命名出错
             */
            LogUtil.w(TAG, "xml type error:" + mPageType);
            return false;
        }

        String errorCode = xmlMap.get("error");
        if (errorCode == null) {
            LogUtil.w(TAG, "xml error code wrong");
            return false;
        }

        // A non-numeric error attribute throws NumberFormatException here instead of returning
        // false; the parse loops in these classes catch it and report failure.
        mErrorCode = Integer.valueOf(errorCode);
        mErrorTip = xmlMap.get("detail");
        return true;
    }

    /**
     * @param parser
     */
    public static Map<String, String> getXmlAttributes(XmlPullParser parser) {
        // Returns an empty map, never null, for a tag without attributes.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < parser.getAttributeCount(); ++i) {
            map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        return map;
    }

    /**
     * 检查网络数据有效性，子类需做进一步处理
     *
     * @param dateInput
     * @return 数据无效返回false， 否则true
     */
    public boolean parseData(InputStream dateInput) {
        if (dateInput == null) {
            return false;
        }

        // A missing expected type throws instead of returning false as a null stream does, so a
        // subclass that forgot to set it fails loudly.
        if (mExpectPageType == null) {
            throw new RuntimeException(
                    "mExpectPageType is not initialized, you should init it first");
        }

        return true;
    }

    /**
     * Reads the answer's start tags in order: the info tag through parseInfoTag, every other one
     * through parseItemTag. False when a tag is refused, the parse is canceled or the XML is bad.
     */
    protected boolean parseTags(InputStream dataInput) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(dataInput, "UTF-8");
            // The cancel flag is read before each event, so cancelling takes effect at the next
            // event. Any exception, including one thrown by a hook, ends with false.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (isParseDataCanceled) {
                    return false;
                }
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    Map<String, String> map = getXmlAttributes(parser);
                    if (!(INFO_TAG.equals(name) ? parseInfoTag(map) : parseItemTag(name, map))) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            LogUtil.w(TAG, "parseXml error:" + e);
            return false;
        }
    }

    /**
     * One start tag of the answer after the info tag, with its attributes; false refuses the answer.
     */
    protected boolean parseItemTag(String name, Map<String, String> map) {
        return true;
    }

    /**
     * Example: parseInt("42", 0) gives 42, while parseInt("4x", 7) and parseInt(null, 7) give 7.
     */
    protected static int parseInt(String data, int defVal) {
        if (data != null) {
            try {
                return Integer.parseInt(data);
            } catch (NumberFormatException e) {
            }
        }
        return defVal;
    }

    // 是否有更新数据
    protected boolean hasUpdate(Map<String, String> xmlMap) {
        boolean hasUpdate = false;
        if (xmlMap == null) {
            return hasUpdate;
        }

        String data = xmlMap.get("hasUpdate");
        if (data == null) {
            return hasUpdate;
        }

        // Any number other than 0 counts as an update, for example "2". A missing map or attribute
        // gives false, and a non-numeric value throws NumberFormatException.
        if (Integer.valueOf(data) == 0) {
            hasUpdate = false;
        } else {
            hasUpdate = true;
        }

        return hasUpdate;
    }

    protected static float parseFloat(String data, float defVal) {
        if (data != null) {
            try {
                return Float.parseFloat(data);
            } catch (NumberFormatException e) {
            }
        }
        return defVal;
    }

    /**
     * Expects a non-null map and returns the timestamp attribute as is, possibly null.
     */
    protected String getTimeStamp(Map<String, String> xmlMap) {
        return xmlMap.get("timestamp");
    }

    protected static double parseDouble(String data, double defVal) {
        if (data != null) {
            try {
                return Double.parseDouble(data);
            } catch (NumberFormatException e) {
            }
        }
        return defVal;
    }

    /**
     * 将属性填充到对象的对应字段中
     *
     * @param map
     * @param t
     */
    protected static <T> T fillChild(Map<String, String> map, T t) {
        // Only fields declared directly on the object's runtime class are found, since
        // getDeclaredField skips superclasses. String, int, float and double fields and their
        // boxed forms are set; fields of other types are left alone. Attributes without a matching
        // field are logged and skipped, and unparsable numbers become 0:
        // {"price":"12.5","count":"x"} sets a float price to 12.5 and an int count to 0.
        if (t == null) {
            return null;
        }
        Set<Entry<String, String>> set = map.entrySet();
        String key, value;
        Field field;
        Class<?> cType;
        T result = t;
        for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext();) {
            Entry<String, String> entry = it.next();
            key = entry.getKey();
            value = entry.getValue();
            try {
                field = result.getClass().getDeclaredField(key);
                field.setAccessible(true);
                cType = field.getType();
                if (cType == String.class) {
                    field.set(result, value);
                } else if (cType == int.class || cType == Integer.class) {
                    field.set(result, parseInt(value, 0));
                } else if (cType == float.class || cType == Float.class) {
                    field.set(result, parseFloat(value, 0));
                } else if (cType == double.class || cType == Double.class) {
                    field.set(result, parseDouble(value, 0));
                }
            } catch (NoSuchFieldException e) {
                LogUtil.w(TAG, "field " + key + " not found");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
