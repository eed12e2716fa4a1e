package com.android.cheyoohdriver.network.resultdata.car;

import android.util.SparseArray;
import android.util.Xml;

import com.android.cheyoohdriver.model.car.NewCarPrice;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 新车价: &lt;price carId newPrice/&gt; items, kept by car id.
 */
public class GetNewPriceResultData extends BaseResultData {

	private SparseArray<NewCarPrice> mPrices = new SparseArray<NewCarPrice>();

	public GetNewPriceResultData(String cmd) {
		super(cmd);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mPrices = new SparseArray<NewCarPrice>();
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
				} else if ("price".equals(parser.getName())) {
					NewCarPrice price = fillChild(getXmlAttributes(parser), new NewCarPrice());
					mPrices.put(price.getCarId(), price);
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.w(TAG, "parseXml error:" + e);
		}
		return false;
	}

	public SparseArray<NewCarPrice> getQuotesNewCarPrice() {
		return mPrices;
	}
}
