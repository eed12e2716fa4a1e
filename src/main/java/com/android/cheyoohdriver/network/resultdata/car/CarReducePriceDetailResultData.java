package com.android.cheyoohdriver.network.resultdata.car;

import android.util.Xml;

import com.android.cheyoohdriver.model.car.CarDetailModel;
import com.android.cheyoohdriver.model.car.CarPriceZoneModel;
import com.android.cheyoohdriver.model.car.CarReducePriceDetailModel;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 降价详情: &lt;detail .../&gt; (attributes named as CarReducePriceDetailModel's fields) first, an
 * optional &lt;ad name url/&gt;, then the dealer's other offers as &lt;offer .../&gt; rows. Null
 * without a detail.
 */
public class CarReducePriceDetailResultData extends BaseResultData {

	private CarReducePriceDetailModel mModel;

	public CarReducePriceDetailResultData(String cmd) {
		super(cmd);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mModel = null;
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
				} else if ("detail".equals(name)) {
					mModel = fillChild(map, new CarReducePriceDetailModel());
				} else if ("ad".equals(name)) {
					mModel.setAdModel(fillChild(map, new CarDetailModel.AdModel()));
				} else if ("offer".equals(name)) {
					mModel.getCarPriceZoneModels().add(fillChild(map, new CarPriceZoneModel()));
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.w(TAG, "parseXml error:" + e);
		}
		return false;
	}

	public CarReducePriceDetailModel getCarReducePriceDetailModel() {
		return mModel;
	}
}
