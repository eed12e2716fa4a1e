/*
 * Builds one expandable list from two parallel string arrays that the int extra picks. Each title
 * becomes a group, and each group gets a single child holding the text at the same index. onCreate
 * pairs the arrays index by index into group models and one-item child lists, then hands them to
 * an adapter. Page 2 draws its rows with NewestDriverAdapter; every other page uses the nested
 * GroupAdapter. Only page 0 reads icon resources; on other pages every group gets icon id 0, which
 * GroupAdapter hides.
 */
package com.android.cheyoohdriver.activity;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdriver.adapter.ExpandableAnimListAdapter;
import com.android.cheyoohdriver.adapter.NewestDriverAdapter;
import com.android.cheyoohdriver.model.ExpandableGroupModel;
import com.android.cheyoohdriver.model.ExpandleChildModel;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A knowledge page: titles that open their texts. The int extra "content" chooses the page:
 * 0 the exam's preliminary knowledge (with group_icons), 1 getting the licence, 2 the new driver,
 * 5 exam tips.
 */
public class ExpandableAnimListActivity extends BaseActivity implements TitleBarLayout.TitleBackListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_knowledge);
		// Any value other than 1, 2 or 5, including the default 0 when the extra is absent, keeps
		// the preliminary-knowledge title and arrays set just below.
		int content = getIntent().getIntExtra("content", 0);
		int titleRes = R.string.pre_knowledge;
		int titles = R.array.knowledge_title;
		int texts = R.array.knowledge_content;
		if (content == 1) {
			titleRes = R.string.get_licence;
			titles = R.array.get_licence_title;
			texts = R.array.get_licence_content;
		} else if (content == 2) {
			titleRes = R.string.newest_driver;
			titles = R.array.newest_driver_title;
			texts = R.array.newest_driver_content;
		} else if (content == 5) {
			titleRes = R.string.drive_skill;
			titles = R.array.jiqiao_title;
			texts = R.array.jiqiao_content;
		}
		initTitleView(getString(titleRes), true, false);
		title.setTitleBackListener(this);

		Resources res = getResources();
		String[] titleArray = res.getStringArray(titles);
		String[] textArray = res.getStringArray(texts);
		TypedArray icons = content == 0 ? res.obtainTypedArray(R.array.group_icons) : null;
		List<ExpandableGroupModel> groups = new ArrayList<ExpandableGroupModel>();
		List<List<ExpandleChildModel>> children = new ArrayList<List<ExpandleChildModel>>();
		// The loop walks titleArray and indexes textArray with the same i, so the text array must
		// be at least as long as the title array. For example, three titles give three groups,
		// each with a list of exactly one child.
		for (int i = 0; i < titleArray.length; i++) {
			groups.add(new ExpandableGroupModel(titleArray[i], icons == null ? 0 : icons.getResourceId(i, 0)));
			List<ExpandleChildModel> text = new ArrayList<ExpandleChildModel>();
			text.add(new ExpandleChildModel(textArray[i]));
			children.add(text);
		}
		// The icon ids are copied into the models inside the loop, so the TypedArray can be
		// recycled here before any row is drawn.
		if (icons != null) {
			icons.recycle();
		}
		ExpandableListView list = (ExpandableListView) findViewById(R.id.list_view);
		// Page 2 draws its rows with NewestDriverAdapter; every other page, including the default
		// 0, uses GroupAdapter over the same groups and children.
		list.setAdapter(content == 2 ? new NewestDriverAdapter(this, groups, children)
				: new GroupAdapter(this, groups, children));
	}

	@Override
	public void onBackClick() {
		finish();
	}

	/**
	 * Title rows with an optional icon and an arrow that follows the expansion.
	 */
	private static class GroupAdapter extends ExpandableAnimListAdapter {

		GroupAdapter(Context context, List<ExpandableGroupModel> groups, List<List<ExpandleChildModel>> children) {
			super(context, groups, children);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Rows are reused, so every part of the row is set on each call: the title, the icon
			// and its visibility, and the up or down arrow from isExpanded. This keeps a recycled
			// row from showing another group's state.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_group_exlist, parent, false);
			}
			ExpandableGroupModel group = (ExpandableGroupModel) getGroup(groupPosition);
			((TextView) convertView.findViewById(R.id.tv_header)).setText(group.getTitle());
			ImageView icon = (ImageView) convertView.findViewById(R.id.iv_header);
			icon.setImageResource(group.getIconId());
			// An icon id of 0, which every page but 0 has, hides the image with GONE so the title
			// takes its space.
			icon.setVisibility(group.getIconId() > 0 ? View.VISIBLE : View.GONE);
			((ImageView) convertView.findViewById(R.id.iv_up_down))
					.setImageResource(isExpanded ? R.drawable.ic_group_up : R.drawable.ic_group_down);
			return convertView;
		}
	}
}
