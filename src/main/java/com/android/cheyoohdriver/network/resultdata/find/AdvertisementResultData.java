package com.android.cheyoohdriver.network.resultdata.find;

import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;

import java.io.InputStream;
import java.util.Map;
import java.util.ArrayList;

/**
 * 广告列表: &lt;info/&gt;, then a &lt;list title&gt; holding the &lt;ad/&gt; items. getModels is
 * null until a parse reaches the info tag.
 */
public class AdvertisementResultData extends BaseResultData {

	private ArrayList<AdvertisementModel> models;

	private String listTitle;

	public AdvertisementResultData(String cmd) {
		super(cmd);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		models = null;
		listTitle = null;
		return super.parseData(dateInput) && parseTags(dateInput);
	}

	/**
	 * The list is made once the info tag is read, so an answer without one leaves it null.
	 */
	@Override
	protected boolean parseInfoTag(Map<String, String> map) {
		if (!super.parseInfoTag(map)) {
			return false;
		}
		models = new ArrayList<AdvertisementModel>();
		return true;
	}

	@Override
	protected boolean parseItemTag(String name, Map<String, String> map) {
		if (name.equals("list")) {
			listTitle = map.get("title");
		} else if (name.equals("ad")) {
			models.add(AdvertisementModel.buildFromXmlMap(map));
		}
		return true;
	}

	public ArrayList<AdvertisementModel> getModels() {
		return models;
	}

	public String getListTitle() {
		return listTitle;
	}
}
