/*
 * Starts with a null list, so it shows no rows until setList, which swaps the list and refreshes
 * the view in one call.
 */
package com.android.cheyoohdriver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyoohdriver.model.HomeListItemMode;
import com.ggeye.siiyti.api.R;

import java.util.List;

/**
 * 首页列表: the fixed rows on their own backgrounds, then the server's ad rows.
 */
public class HomeListAdapter extends SimpleBaseAdapter<HomeListItemMode> {

	public HomeListAdapter(Context context) {
		super(context, null);
	}

	/**
	 * Shows the list at once.
	 */
	@Override
	public void setList(List<HomeListItemMode> list) {
		super.setList(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_home_list, parent, false);
		}
		HomeListItemMode model = mList.get(position);
		// A background resource of 0 means the item has none of its own. Both branches set a
		// background, because a recycled row would otherwise keep the previous item's one.
		if (model.getBgRes() != 0) {
			convertView.setBackgroundResource(model.getBgRes());
		} else {
			convertView.setBackgroundResource(R.color.app_navigationbar_bg_color);
		}
		((TextView) convertView.findViewById(R.id.home_list_item_main_title)).setText(model.getTitle());
		((TextView) convertView.findViewById(R.id.home_list_item_sub_title)).setText(model.getSubTitle());
		return convertView;
	}
}
