/*
 * Shows the model-year strings as rows of item_car_year and marks one as selected; setSelectIndex
 * stores a new position and redraws the list so the mark moves.
 */
package com.android.cheyoohdriver.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyoohdriver.adapter.SimpleBaseAdapter;
import com.ggeye.siiyti.api.R;

import java.util.ArrayList;

/**
 * 年款: the model years in a row, the one shown marked.
 */
public class CarYearAdapter extends SimpleBaseAdapter<String> {

	/**
	 * Starts at 0, so the first year is marked until an index is set; an index outside the list
	 * marks no row.
	 */
	private int mSelectIndex;

	public CarYearAdapter(Context context, ArrayList<String> list) {
		super(context, list);
	}

	public void setSelectIndex(int index) {
		mSelectIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_car_year, parent, false);
		}
		((TextView) convertView).setText(mList.get(position));
		convertView.setSelected(position == mSelectIndex);
		return convertView;
	}
}
