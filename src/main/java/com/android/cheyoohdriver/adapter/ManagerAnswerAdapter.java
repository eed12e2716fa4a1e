/*
 * Shows one button for each answered question in a summary grid, coloured by whether the answer
 * was missed, wrong or right. Tapping a button ends the hosting activity with RESULT_OK and that
 * question's index, so the caller can jump to it.
 */
package com.android.cheyoohdriver.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.qes.activity.BaseQesPagerActivity;
import com.ggeye.siiyti.api.R;

import java.util.List;

/**
 * @Title: ManagerAnswerAdapter
 * @Description: 答题小结的拟图进行编辑
 */
public class ManagerAnswerAdapter extends SimpleBaseAdapter<AnswerResultIndexModel> {

    /**
     * A separate inflater, used instead of the base class's getInflater.
     */
    private LayoutInflater mInflater;
    private Activity activity;

    public ManagerAnswerAdapter(Activity context, List<AnswerResultIndexModel> list) {
        super(context, list);
        activity = context;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AnswerResultIndexModel model = mList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_answer_result, null);
            holder.index = (Button) convertView.findViewById(R.id.btn_index);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Model indexes are zero-based but labels start at one: index 4 is labelled "5".
        holder.index.setText("" + (model.getIndex() + 1));
        initBG(holder, model);
        // Set again on every bind so a recycled button always refers to the model now shown in it.
        holder.index.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The result is delivered to whichever activity started this one for a result;
                // ANSWER_INDEX carries the zero-based index.
                Intent intent = new Intent(activity, BaseQesPagerActivity.class);
                intent.putExtra(BaseQesPagerActivity.ANSWER_INDEX, model.getIndex());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        return convertView;
    }

    /**
     * A result other than UNDO, ERROR or RIGHT changes nothing, so a recycled button keeps its
     * previous background and text colour.
     */
    private void initBG(ViewHolder holder, AnswerResultIndexModel model) {
        if (model.getResult() == AnswerResultIndexModel.Result.UNDO) {
            holder.index.setBackgroundResource(R.drawable.answer_index_miss);
            holder.index.setTextColor(mContext.getResources().getColor(R.color.black));
        } else if (model.getResult() == AnswerResultIndexModel.Result.ERROR) {
            holder.index.setBackgroundResource(R.drawable.answer_index_error);
            holder.index.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if (model.getResult() == AnswerResultIndexModel.Result.RIGHT) {
            holder.index.setBackgroundResource(R.drawable.answer_index_right);
            holder.index.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    private static class ViewHolder {
        Button index;
    }
}
