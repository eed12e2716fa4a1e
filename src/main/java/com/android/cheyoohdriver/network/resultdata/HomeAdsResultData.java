/*
 * Turns a home-list ad answer into HomeListItemMode rows. parseData empties the list, lets the
 * timestamp base class read the header, and only then walks the remaining tags. parseItemTag maps
 * the attributes of each ad element onto one row and ignores any other tag. getAdsInfoDatas
 * returns the list built by the latest parse.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.content.Context;

import com.android.cheyoohdriver.model.HomeListItemMode;
import com.android.cheyoohdriver.utils.Prefs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * 首页列表广告: each &lt;ad/&gt; becomes a list row. Its timestamp is kept under the command, where
 * Prefs.getAdTimestamp reads it.
 */
public class HomeAdsResultData extends BaseTimestampResultData {

	private ArrayList<HomeListItemMode> mAdsInfoDatas = new ArrayList<HomeListItemMode>();

	public HomeAdsResultData(Context context) {
		super(context);
		mExpectPageType = Prefs.HOME_ADS_CMD;
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		// A new list is made on each parse, so a reused instance never mixes in rows from an
		// earlier answer, and a list handed out before stays as it was.
		mAdsInfoDatas = new ArrayList<HomeListItemMode>();
		// Short-circuits: if the base parse fails, the tags are never walked and the list stays
		// empty.
		return super.parseData(dateInput) && parseTags(dateInput);
	}

	@Override
	protected boolean parseItemTag(String name, Map<String, String> map) {
		if (name.equals("ad")) {
			// The first argument is always 0 for these rows, and the row's text comes from the
			// title and sub_title attributes.
			HomeListItemMode model = new HomeListItemMode(0, map.get("title"), map.get("sub_title"));
			model.setId(map.get("ad_id"));
			model.setCode(map.get("ad_code"));
			// 0 is the fallback given to parseInt for click_type.
			model.setClickType(parseInt(map.get("click_type"), 0));
			model.setLinkUrl(map.get("link_url"));
			model.setPicUrl(map.get("pic_url"));
			mAdsInfoDatas.add(model);
		}
		return true;
	}

	public ArrayList<HomeListItemMode> getAdsInfoDatas() {
		return mAdsInfoDatas;
	}
}
