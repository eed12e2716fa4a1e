package com.android.cheyoohdriver.network.resultdata.car;

import java.util.Map;

/**
 * 品牌选择列表 (command carbrand): the brands of a level in the shape of the master list. Its answer
 * carries no update flag, so every good answer counts as new and is cached.
 */
public class CarBrandResultData extends CarMasterResultData {

	public CarBrandResultData() {
		super(null, "carbrand");
	}

	@Override
	protected boolean parseInfoTag(Map<String, String> map) {
		boolean result = super.parseInfoTag(map);
		hasUpdate = true;
		return result;
	}
}
