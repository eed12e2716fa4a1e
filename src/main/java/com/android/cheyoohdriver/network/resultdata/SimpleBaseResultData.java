/*
 * Parses answers where only the info tag matters. After the base input check it walks the XML,
 * validates each info tag through parseInfoTag and ignores all other elements. A rejected info
 * tag, a cancel request or a parse exception yields false.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.util.Xml;

import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * description 只用于解析 < info type >的网络数据
 *
 */
public class SimpleBaseResultData extends BaseResultData {

    public SimpleBaseResultData(String cmd) {
        mExpectPageType = cmd;
    }

    @Override
    public boolean parseData(InputStream dateInput) {
        boolean result = false;
        if (!super.parseData(dateInput)) {
            return result;
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(dateInput, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (isParseDataCanceled) {
                    return false;
                }
                // next() runs before the switch, so the very first event is never examined. The
                // loop ends once next() reaches END_DOCUMENT, which falls to default.
                event = parser.next();
                switch (event) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equals(INFO_TAG)) {
                        Map<String, String> map = getXmlAttributes(parser);
                        if (!parseInfoTag(map)) {
                            LogUtil.w(TAG, "parseInfoTag error...");
                            return false;
                        }
                    }
                    break;
                default:
                    break;
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w(TAG, "parseXml error:" + e.toString());
        }
        return result;
    }

}
