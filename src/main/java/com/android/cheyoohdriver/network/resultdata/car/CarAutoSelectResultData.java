package com.android.cheyoohdriver.network.resultdata.car;

import android.util.Xml;

import com.android.cheyoohdriver.model.car.CarBrandModel;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 条件选车: one page of the series that match, as &lt;page currentPage totalPages/&gt; (the page
 * 0-based) and &lt;series id name picUrl price/&gt; rows.
 */
public class CarAutoSelectResultData extends BaseResultData {

	private ArrayList<CarBrandModel> mList = new ArrayList<CarBrandModel>();
	private int mCurrentPage;
	private int mTotalPages;

	public CarAutoSelectResultData(String cmd) {
		super(cmd);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mList = new ArrayList<CarBrandModel>();
		mCurrentPage = 0;
		mTotalPages = 0;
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
				String name = parser.getName();
				Map<String, String> map = getXmlAttributes(parser);
				if (INFO_TAG.equals(name)) {
					if (!parseInfoTag(map)) {
						return false;
					}
				} else if ("page".equals(name)) {
					mCurrentPage = parseInt(map.get("currentPage"), 0);
					mTotalPages = parseInt(map.get("totalPages"), 0);
				} else if ("series".equals(name)) {
					mList.add(fillChild(map, new CarBrandModel(1, 0, null)));
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.w(TAG, "parseXml error:" + e);
		}
		return false;
	}

	public ArrayList<CarBrandModel> getCarDbBrandsItems() {
		return mList;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public int getTotalPages() {
		return mTotalPages;
	}
}
