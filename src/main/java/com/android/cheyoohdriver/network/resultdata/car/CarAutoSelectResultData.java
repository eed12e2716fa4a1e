/*
 * Parses one page of filtered series results. parseData resets the list and both paging counters,
 * then the base parse reads the header. After that, parseItemTag takes the counters from a page
 * element and appends a CarBrandModel for each series element.
 */
package com.android.cheyoohdriver.network.resultdata.car;

import com.android.cheyoohdriver.model.car.CarBrandModel;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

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
		// Both counters start at 0 and stay there if no page element arrives.
		mCurrentPage = 0;
		mTotalPages = 0;
		return super.parseData(dateInput) && parseTags(dateInput);
	}

	@Override
	protected boolean parseItemTag(String name, Map<String, String> map) {
		if ("page".equals(name)) {
			// 0 is the fallback passed to parseInt; e.g. currentPage="2" totalPages="5" stores 2
			// and 5.
			mCurrentPage = parseInt(map.get("currentPage"), 0);
			mTotalPages = parseInt(map.get("totalPages"), 0);
		} else if ("series".equals(name)) {
			// Every row is created as type 1 with section 0 and no name, and then filled from its
			// attributes; this result never adds section rows.
			mList.add(fillChild(map, new CarBrandModel(1, 0, null)));
		}
		return true;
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
