/*
 * Binds each category's name, its question count through the question_size format string, and its
 * last-studied time into item_zhenti_list rows.
 */
package com.android.cheyoohdriver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyoohdriver.model.ZhentiStudyModel;
import com.ggeye.siiyti.api.R;

import java.util.List;

/**
 * Rows of the real-exam categories: name, question count and when it was studied last.
 */
public class ZhentiListAdapter extends SimpleBaseAdapter<ZhentiStudyModel> {

	public ZhentiListAdapter(Context context, List<ZhentiStudyModel> list) {
		super(context, list);
	}

	/**
	 * Only swaps the list, as setList does; the caller must call notifyDataSetChanged for the rows
	 * to change.
	 */
	public void setDataList(List<ZhentiStudyModel> list) {
		setList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_zhenti_list, parent, false);
		}
		// Assumes a non-null list here: getCount returns 0 for null, so getView is not reached
		// then.
		ZhentiStudyModel model = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(model.getQuestionCategoryName());
		((TextView) convertView.findViewById(R.id.tv_size)).setText(mContext.getString(R.string.question_size,
				model.getSize()));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(model.getLastTime());
		return convertView;
	}
}
