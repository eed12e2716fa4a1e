/*
 * Adapts a list of titles and a parallel list of child lists: mChildren.get(i) holds the rows
 * under mGroups.get(i), so both lists must have the same length. Group and child ids are plain
 * positions, ids are declared unstable, and children cannot be selected. getGroupView is left to
 * the subclass.
 */
package com.android.cheyoohdriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdriver.model.ExpandableGroupModel;
import com.android.cheyoohdriver.model.ExpandleChildModel;
import com.ggeye.siiyti.api.R;

import java.util.List;

/**
 * Titles and, under each, its texts. The texts' rows are made here (layout item_child_exlist); the
 * subclass makes the title rows, keeping their views in a GroupHolder.
 */
public abstract class ExpandableAnimListAdapter extends BaseExpandableListAdapter {

	protected LayoutInflater mInflater;
	private List<ExpandableGroupModel> mGroups;
	private List<List<ExpandleChildModel>> mChildren;

	/**
	 * Both lists are kept by reference, so later changes to them show up at the next refresh of
	 * the list view.
	 */
	public ExpandableAnimListAdapter(Context context, List<ExpandableGroupModel> groupList,
			List<List<ExpandleChildModel>> childList) {
		mInflater = LayoutInflater.from(context);
		mGroups = groupList;
		mChildren = childList;
	}

	/**
	 * The views of a title row.
	 */
	public static class GroupHolder {
		public TextView titleTv;
		public ImageView titleIv;
		public ImageView updownIv;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fails with an index error if childList has fewer entries than groupList.
		return mChildren.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the position within its group only, so children of different groups share ids;
		// hasStableIds returns false to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled row is reused; only its text is reset below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_child_exlist, parent, false);
		}
		ExpandleChildModel child = (ExpandleChildModel) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(child.getContent());
		return convertView;
	}
}
