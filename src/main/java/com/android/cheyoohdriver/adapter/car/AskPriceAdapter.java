package com.android.cheyoohdriver.adapter.car;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyoohdriver.model.car.DistributorsModel;
import com.ggeye.siiyti.api.R;

import java.util.List;

/**
 * 询价经销商列表: section rows (type 1, their name only), which cannot be picked, and dealer rows
 * (type 0) with their prices and a mark on the picked ones (isChoose). The list's header views
 * come before these rows; their count places the pinned header.
 */
public class AskPriceAdapter extends SectionListAdapter<DistributorsModel> {

	private boolean mShowDisType;

	public AskPriceAdapter(Context context, List<DistributorsModel> list) {
		super(context, list);
	}

	/**
	 * Shows each dealer's kind on its row, for when the sections are not the kinds.
	 */
	public void setShowDisType(boolean showDisType) {
		mShowDisType = showDisType;
	}

	/**
	 * A dealers' section is type 1 in DistributorsModel, a section row (0) here.
	 */
	@Override
	protected int getType(DistributorsModel item) {
		return item.getType() == 1 ? 0 : 1;
	}

	@Override
	protected int getBelongTo(DistributorsModel item) {
		return item.getBelongTo();
	}

	@Override
	protected String getName(DistributorsModel item) {
		return item.getName();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		DistributorsModel model = mList.get(position);
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_distributor, parent, false);
			TextView original = (TextView) convertView.findViewById(R.id.original_price);
			original.setPaintFlags(original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		((TextView) convertView.findViewById(R.id.distributor_name)).setText(model.getName());
		TextView type = (TextView) convertView.findViewById(R.id.distriburor_type);
		type.setText(model.getDisType());
		type.setVisibility(mShowDisType ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.distributor_address)).setText(model.getAddress());
		((TextView) convertView.findViewById(R.id.new_price)).setText(mContext.getString(R.string.wan, model.getNewPrice()));
		((TextView) convertView.findViewById(R.id.original_price)).setText(mContext.getString(R.string.wan, model.getOriginalPrice()));
		((TextView) convertView.findViewById(R.id.range)).setText(mContext.getString(R.string.sale, model.getRange()));
		convertView.findViewById(R.id.iv_select).setSelected(model.isChoose());
		return convertView;
	}
}
