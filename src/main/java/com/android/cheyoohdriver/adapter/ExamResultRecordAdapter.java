/*
 * Binds exam records to list rows showing the date, the score with a points suffix, and the time
 * taken. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.android.cheyoohdriver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyoohdriver.model.ExamResultRecordModel;
import com.ggeye.siiyti.api.R;

import java.util.List;

/**
 * 模拟考试记录的adapter
 *
 */
public class ExamResultRecordAdapter extends SimpleBaseAdapter<ExamResultRecordModel> {
	public ExamResultRecordAdapter(Context context, List<ExamResultRecordModel> list) {
		super(context, list);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ExamResultRecordModel model = mList.get(position);
		ViewHolder holder = null;
		if(convertView == null){
			convertView =  getInflater().inflate(R.layout.item_exam_result_record, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.date.setText(model.getDate());
		holder.score.setText(model.getScore()+"分");
		// The time must contain a colon; the text before it becomes minutes and the text after it
		// seconds. For example, "12:05" shows as "12分05秒", while a value without a colon throws
		// ArrayIndexOutOfBoundsException.
		String time[] = model.getTime().split(":");
		holder.time.setText(time[0]+"分"+time[1]+"秒");
		return convertView;
	}
	
	private class ViewHolder{
		private TextView date;
		private TextView score;
		private TextView time;
	}
	
}
