package com.android.cheyoohdriver.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyoohdriver.activity.car.VAOCityChooseActivity;
import com.android.cheyoohdriver.model.CityRule;
import com.ggeye.siiyti.api.R;

import java.util.ArrayList;

/**
 * 城市列表: letter header rows and city rows, row 1 the located city. Header rows, and the location
 * row while it is locating or has failed, cannot be picked; a tap on the failed row locates again
 * through the callback.
 */
public class VAOCityListAdapter extends SectionListAdapter<CityRule> {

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

	/**
	 * CityRule's types are the section (TYPE_INITIALS, 0) and item (TYPE_CITY, 1) rows.
	 */
	@Override
	protected int getType(CityRule item) {
		return item.getType();
	}

	@Override
	protected int getBelongTo(CityRule item) {
		return item.getBelongTo();
	}

	@Override
	protected String getName(CityRule item) {
		return item.getName();
	}

	@Override
	public boolean isEnabled(int position) {
		String code = mList.get(position).getCityCode();
		return super.isEnabled(position) && !VAOCityChooseActivity.AL_STATUS_NORMAL.equals(code)
				&& !VAOCityChooseActivity.AL_STATUS_ERROR.equals(code);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		CityRule rule = mList.get(position);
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
}
