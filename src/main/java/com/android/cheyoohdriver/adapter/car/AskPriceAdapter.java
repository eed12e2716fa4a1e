package com.android.cheyoohdriver.adapter.car;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyoohdriver.adapter.SimpleBaseAdapter;
import com.android.cheyoohdriver.model.car.DistributorsModel;
import com.android.cheyoohdriver.view.PinnedHeaderListView;
import com.ggeye.siiyti.api.R;

import java.util.List;

/**
 * 询价经销商列表: section rows (type 1, their name only), which cannot be picked, and dealer rows
 * (type 0) with their prices and a mark on the picked ones (isChoose). The list's header views
 * come before these rows; their count places the pinned header.
 */
public class AskPriceAdapter extends SimpleBaseAdapter<DistributorsModel> implements PinnedHeaderListView.PinnedHeaderAdapter {

	private int mHeaderCount;
	private boolean mShowDisType;

	public AskPriceAdapter(Context context, List<DistributorsModel> list) {
		super(context, list);
	}

	public void setHeaderCount(int headerCount) {
		mHeaderCount = headerCount;
	}

	/**
	 * Shows each dealer's kind on its row, for when the sections are not the kinds.
	 */
	public void setShowDisType(boolean showDisType) {
		mShowDisType = showDisType;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mList.get(position).getType() == 1 ? 1 : 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return mList.get(position).getType() == 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DistributorsModel model = mList.get(position);
		if (model.getType() == 1) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.car_list_section, parent, false);
			}
			((TextView) convertView.findViewById(R.id.car_header_text)).setText(model.getName());
			return convertView;
		}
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

	@Override
	public int getPinnedHeaderState(int position) {
		int index = position - mHeaderCount;
		if (index < 0 || index >= getCount()) {
			return PINNED_HEADER_GONE;
		}
		if (index + 1 < getCount() && mList.get(index + 1).getType() == 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	/**
	 * The header names the section of the row at the top.
	 */
	@Override
	public void configurePinnedHeader(View header, int position) {
		DistributorsModel model = mList.get(position - mHeaderCount);
		((TextView) header.findViewById(R.id.car_header_text)).setText(mList.get(model.getBelongTo()).getName());
	}
}
