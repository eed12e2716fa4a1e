package com.android.cheyoohdriver.network.resultdata.car;

import android.util.Xml;

import com.android.cheyoohdriver.model.car.DistributorsModel;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 经销商列表: &lt;group name&gt; sections (type 1 rows, no id) holding &lt;distributor
 * distributorId name disType address newPrice originalPrice range/&gt; rows (type 0).
 */
public class DistributorsResultData extends BaseResultData {

	private List<DistributorsModel> mList = new ArrayList<DistributorsModel>();

	public DistributorsResultData(String cmd) {
		super(cmd);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mList = new ArrayList<DistributorsModel>();
		if (!super.parseData(dateInput)) {
			return false;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(dateInput, "UTF-8");
			int section = 0;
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
				} else if ("group".equals(name) || "distributor".equals(name)) {
					DistributorsModel model = fillChild(map, new DistributorsModel());
					if ("group".equals(name)) {
						section = mList.size();
						model.setType(1);
					}
					model.setBelongTo(section);
					mList.add(model);
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.w(TAG, "parseXml error:" + e);
		}
		return false;
	}

	public List<DistributorsModel> getResultList() {
		return mList;
	}
}
