package com.android.cheyoohdriver.network.resultdata.car;

import android.util.Xml;

import com.android.cheyoohdriver.model.car.PicModel;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 图片列表 (car_images, information_gallery, mall_showimages): &lt;pic url/&gt; items.
 */
public class GalleryResultData extends BaseResultData {

	private ArrayList<PicModel> mPics = new ArrayList<PicModel>();

	public GalleryResultData(String cmd) {
		super(cmd);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mPics = new ArrayList<PicModel>();
		if (!super.parseData(dateInput)) {
			return false;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(dateInput, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (isParseDataCanceled) {
					return false;
				}
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if (INFO_TAG.equals(parser.getName())) {
					if (!parseInfoTag(getXmlAttributes(parser))) {
						return false;
					}
				} else if ("pic".equals(parser.getName())) {
					mPics.add(fillChild(getXmlAttributes(parser), new PicModel()));
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.w(TAG, "parseXml error:" + e);
		}
		return false;
	}

	public ArrayList<PicModel> getPics() {
		return mPics;
	}
}
