/*
 * Parses one page of price-cut offers. parseData resets the list and paging counters, then the
 * base parse reads the header. parseItemTag takes currentPage and totalPages from a page element
 * and appends a CarPriceZoneModel filled by fillChild for each offer element, in document order.
 */
package com.android.cheyoohdriver.network.resultdata.car;

import com.android.cheyoohdriver.model.car.CarPriceZoneModel;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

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
		// All three are reset, so a reused instance reports only the latest answer, with 0/0
		// paging when no page element is present.
		mList = new ArrayList<CarPriceZoneModel>();
		mCurrentPage = 0;
		mTotalPages = 0;
		return super.parseData(dateInput) && parseTags(dateInput);
	}

	@Override
	protected boolean parseItemTag(String name, Map<String, String> map) {
		if ("page".equals(name)) {
			// parseInt falls back to 0; e.g. currentPage="0" totalPages="3" marks the first of
			// three pages.
			mCurrentPage = parseInt(map.get("currentPage"), 0);
			mTotalPages = parseInt(map.get("totalPages"), 0);
		} else if ("offer".equals(name)) {
			// Attributes are copied by fillChild into a new model, and the order on the list
			// follows the answer.
			mList.add(fillChild(map, new CarPriceZoneModel()));
		}
		return true;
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
