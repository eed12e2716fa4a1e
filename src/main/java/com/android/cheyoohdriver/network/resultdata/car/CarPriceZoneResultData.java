package com.android.cheyoohdriver.network.resultdata.car;

import android.util.Xml;

import com.android.cheyoohdriver.model.car.CarPriceZoneModel;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 降价专区: one page of the price cuts, as &lt;page currentPage totalPages/&gt; (the page 0-based)
 * and &lt;offer id carId csName typeName csPic reduce newPrice originalPrice dealerName/&gt; rows.
 */
public class CarPriceZoneResultData extends BaseResultData {

	private ArrayList<CarPriceZoneModel> mList = new ArrayList<CarPriceZoneModel>();
	private int mCurrentPage;
	private int mTotalPages;

	public CarPriceZoneResultData(String cmd) {
		super(cmd);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mList = new ArrayList<CarPriceZoneModel>();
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
				} else if ("offer".equals(name)) {
					mList.add(fillChild(map, new CarPriceZoneModel()));
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.w(TAG, "parseXml error:" + e);
		}
		return false;
	}

	public ArrayList<CarPriceZoneModel> getCarPriceZoneModels() {
		return mList;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public int getTotalPages() {
		return mTotalPages;
	}
}
