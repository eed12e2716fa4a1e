/*
 * Draws the group header rows of an expandable list: a title, an optional icon and an arrow. Child
 * rows and the data lists come from ExpandableAnimListAdapter, which this class extends.
 */
package com.android.cheyoohdriver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdriver.model.ExpandableGroupModel;
import com.android.cheyoohdriver.model.ExpandleChildModel;
import com.ggeye.siiyti.api.R;

import java.util.List;

public class NewestDriverAdapter extends ExpandableAnimListAdapter {

	public NewestDriverAdapter(Context context, List<ExpandableGroupModel> groupList, List<List<ExpandleChildModel>> childList) {
		super(context, groupList, childList);
	}

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	GroupHolder groupHolder = null;
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = mInflater.inflate(R.layout.item_group_exlist, null);
			groupHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_header);
			groupHolder.titleIv = (ImageView) convertView.findViewById(R.id.iv_header);
			groupHolder.updownIv = (ImageView) convertView.findViewById(R.id.iv_up_down);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		
		ExpandableGroupModel group = (ExpandableGroupModel) getGroup(groupPosition);
		groupHolder.titleTv.setText(group.getTitle());
		int resId = group.getIconId();
		// A positive resource id shows the icon; zero or a negative id hides it so the title takes
		// its place.
		if (resId > 0) {
			groupHolder.titleIv.setImageResource(resId);
			groupHolder.titleIv.setVisibility(View.VISIBLE);
		} else {
			groupHolder.titleIv.setVisibility(View.GONE);
		}
		
		// Groups 0 and 1 always show a right arrow whatever their state; from group 2 on, the
		// arrow points up when the group is expanded and down when it is collapsed.
		if(groupPosition > 1) {
			if(isExpanded) {
				groupHolder.updownIv.setImageResource(R.drawable.ic_group_up);
			}else {
				groupHolder.updownIv.setImageResource(R.drawable.ic_group_down);
			}
		} else {
			groupHolder.updownIv.setImageResource(R.drawable.ic_group_right);
		}
		
		return convertView;
    }

}
