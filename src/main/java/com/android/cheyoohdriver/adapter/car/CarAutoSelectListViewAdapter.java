package com.android.cheyoohdriver.adapter.car;

import android.content.Context;

import com.android.cheyoohdriver.model.car.CarBrandModel;

import java.util.List;

/**
 * 条件选车的结果: series rows as in the series list, with their price ranges.
 */
public class CarAutoSelectListViewAdapter extends CarSeriesListAdapter {

	public CarAutoSelectListViewAdapter(Context context, List<CarBrandModel> list) {
		super(context, list, true);
	}
}
