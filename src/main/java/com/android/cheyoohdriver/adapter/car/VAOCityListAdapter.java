package com.android.cheyoohdriver.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyoohdriver.activity.car.VAOCityChooseActivity;
import com.android.cheyoohdriver.adapter.SimpleBaseAdapter;
import com.android.cheyoohdriver.model.CityRule;
import com.android.cheyoohdriver.view.PinnedHeaderListView;
import com.ggeye.siiyti.api.R;

import java.util.ArrayList;

/**
 * 城市列表: letter header rows and city rows, row 1 the located city. Header rows, and the location
 * row while it is locating or has failed, cannot be picked; a tap on the failed row locates again
 * through the callback.
 */
public class VAOCityListAdapter extends SimpleBaseAdapter<CityRule> implements PinnedHeaderListView.PinnedHeaderAdapter {

	public interface AutoLocationCallback {
		void doAutoLocation();
	}

	private AutoLocationCallback mCallback;

	private final View.OnClickListener mRelocate = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mCallback.doAutoLocation();
		}
	};

	public VAOCityListAdapter(Context context, ArrayList<CityRule> list, AutoLocationCallback callback) {
		super(context, list);
		mCallback = callback;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mList.get(position).getType() == CityRule.TYPE_CITY ? 1 : 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		CityRule rule = mList.get(position);
		return rule.getType() == CityRule.TYPE_CITY && !VAOCityChooseActivity.AL_STATUS_NORMAL.equals(rule.getCityCode())
				&& !VAOCityChooseActivity.AL_STATUS_ERROR.equals(rule.getCityCode());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityRule rule = mList.get(position);
		if (rule.getType() != CityRule.TYPE_CITY) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.item_city_list_section, parent, false);
			}
			((TextView) convertView.findViewById(R.id.header_text)).setText(rule.getName());
			return convertView;
		}
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_city_list, parent, false);
		}
		((TextView) convertView.findViewById(R.id.city_name)).setText(rule.getName());
		if (VAOCityChooseActivity.AL_STATUS_ERROR.equals(rule.getCityCode())) {
			convertView.setOnClickListener(mRelocate);
		} else {
			// A clickable row would take the tap from the list.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		return convertView;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0 || position >= getCount()) {
			return PINNED_HEADER_GONE;
		}
		if (position + 1 < getCount() && mList.get(position + 1).getType() != CityRule.TYPE_CITY) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	/**
	 * The header names the letter of the row at the top.
	 */
	@Override
	public void configurePinnedHeader(View header, int position) {
		((TextView) header.findViewById(R.id.header_text)).setText(mList.get(mList.get(position).getBelongTo()).getName());
	}
}
