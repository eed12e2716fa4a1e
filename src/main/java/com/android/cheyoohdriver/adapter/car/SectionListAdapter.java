package com.android.cheyoohdriver.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyoohdriver.adapter.SimpleBaseAdapter;
import com.android.cheyoohdriver.view.PinnedHeaderListView;
import com.ggeye.siiyti.api.R;

import java.util.List;

/**
 * A list of section rows (type 0) and item rows for a PinnedHeaderListView. A section row shows its
 * name and cannot be tapped; the pinned header names the section of the row on top. The list's
 * header views come before these rows; their count places the pinned header.
 */
public abstract class SectionListAdapter<T> extends SimpleBaseAdapter<T> implements PinnedHeaderListView.PinnedHeaderAdapter {

	protected int mHeaderCount;

	public SectionListAdapter(Context context, List<T> list) {
		super(context, list);
	}

	/**
	 * The number of the list's header views, which come before these rows.
	 */
	public void setHeaderCount(int headerCount) {
		mHeaderCount = headerCount;
	}

	/** The row's type: 0 a section, 1 an item, more for a subclass's own rows. */
	protected abstract int getType(T item);

	/** The position of the row's section in the list. */
	protected abstract int getBelongTo(T item);

	protected abstract String getName(T item);

	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		return getType(mList.get(position));
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getType(mList.get(position)) == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = mList.get(position);
		if (getType(item) != 0) {
			return getItemView(position, convertView, parent);
		}
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.car_list_section, parent, false);
		}
		((TextView) convertView).setText(getName(item));
		return convertView;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		int index = position - mHeaderCount;
		if (index < 0 || index >= getCount()) {
			return PINNED_HEADER_GONE;
		}
		if (index + 1 < getCount() && getType(mList.get(index + 1)) == 0) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		T item = mList.get(position - mHeaderCount);
		((TextView) header).setText(getName(mList.get(getBelongTo(item))));
	}
}
