package com.android.cheyoohdriver.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyoohdriver.adapter.SimpleBaseAdapter;
import com.android.cheyoohdriver.inteface.ICarConditionAutoSelect;
import com.android.cheyoohdriver.model.car.CarAutoSelectConditionModel;
import com.ggeye.siiyti.api.R;

import java.util.List;

/**
 * 条件选车的选项格子: the options of one condition (its type), the chosen one marked by its id. A tap
 * on a cell reports the option with the type to the listener.
 */
public class CarAutoSelectConiditionAdapter extends SimpleBaseAdapter<CarAutoSelectConditionModel> {

	private ICarConditionAutoSelect mListener;
	private int mType;
	private int mSelectedId;

	public CarAutoSelectConiditionAdapter(Context context, List<CarAutoSelectConditionModel> list, ICarConditionAutoSelect listener,
			int type) {
		super(context, list);
		mListener = listener;
		mType = type;
	}

	/**
	 * Marks the option with this id.
	 */
	public void setSelectedIndex(int id) {
		mSelectedId = id;
	}

	public void setType(int type) {
		mType = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_auto_select_condition, parent, false);
		}
		final CarAutoSelectConditionModel model = mList.get(position);
		TextView cell = (TextView) convertView;
		cell.setText(model.getName());
		cell.setSelected(model.getId() == mSelectedId);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.selected(mType, model);
			}
		});
		return convertView;
	}
}
