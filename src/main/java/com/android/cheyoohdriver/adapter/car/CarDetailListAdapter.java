/*
 * Feeds the section base class each style's type, owning section and name through the three
 * overrides, and draws style rows in getItemView. Each row's action button shows a label picked
 * from applyType and reports its style to the OnCarSelectListener from the constructor.
 */
package com.android.cheyoohdriver.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyoohdriver.model.car.CarStyleModel;
import com.ggeye.siiyti.api.R;

import java.util.ArrayList;

/**
 * 车型列表: engine section rows and style rows with their prices, gear and power. A style's button
 * asks its price, books a test drive or joins a group buy, by its applyType, through the listener.
 */
public class CarDetailListAdapter extends SectionListAdapter<CarStyleModel> {

	/**
	 * Gets the style whose button was tapped; the caller decides what to do by its applyType.
	 */
	public interface OnCarSelectListener {
		void onCarSelect(CarStyleModel model);
	}

	private OnCarSelectListener mListener;

	public CarDetailListAdapter(Context context, ArrayList<CarStyleModel> list, OnCarSelectListener listener) {
		super(context, list);
		mListener = listener;
	}

	@Override
	protected int getType(CarStyleModel item) {
		return item.getType();
	}

	@Override
	protected int getBelongTo(CarStyleModel item) {
		return item.getBelongTo();
	}

	@Override
	protected String getName(CarStyleModel item) {
		return item.getName();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_car_detail, parent, false);
		}
		final CarStyleModel model = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(model.getName());
		((TextView) convertView.findViewById(R.id.tv_price)).setText(mContext.getString(R.string.guide_price, model.getPrice()));
		((TextView) convertView.findViewById(R.id.tv_refer_price)).setText(mContext.getString(R.string.refer_price, model.getReferPrice()));
		((TextView) convertView.findViewById(R.id.tv_gear)).setText(model.getGear());
		((TextView) convertView.findViewById(R.id.tv_power)).setText(model.getPower());
		TextView action = (TextView) convertView.findViewById(R.id.action_ask);
		// "1" gives the test-drive label, "2" the group-buy label, and any other value, null
		// included, the ask-price one; the constant goes first so a null applyType does not throw.
		action.setText("1".equals(model.getApplyType()) ? R.string.car_drive : "2".equals(model.getApplyType()) ? R.string.car_team_buy
				: R.string.ask_price);
		// A new listener is set on each bind so a recycled row reports the style it now shows, not
		// the one it was made for.
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Not null-checked: the listener passed to the constructor must be non-null before
				// any button is tapped.
				mListener.onCarSelect(model);
			}
		});
		return convertView;
	}
}
