/*
 * Reads new-car prices into a SparseArray keyed by car id. After the base parse succeeds,
 * fillChild fills each price element into a NewCarPrice, which is stored under its getCarId.
 */
package com.android.cheyoohdriver.network.resultdata.car;

import android.util.SparseArray;

import com.android.cheyoohdriver.model.car.NewCarPrice;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;

import java.io.InputStream;
import java.util.Map;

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
		// A fresh array per parse, so prices from earlier answers never remain.
		mPrices = new SparseArray<NewCarPrice>();
		return super.parseData(dateInput) && parseTags(dateInput);
	}

	@Override
	protected boolean parseItemTag(String name, Map<String, String> map) {
		if ("price".equals(name)) {
			NewCarPrice price = fillChild(map, new NewCarPrice());
			// Keyed by car id, so a later price for the same car replaces the earlier one; e.g.
			// two price elements with carId 7 leave only the second.
			mPrices.put(price.getCarId(), price);
		}
		return true;
	}

	public SparseArray<NewCarPrice> getQuotesNewCarPrice() {
		return mPrices;
	}
}
