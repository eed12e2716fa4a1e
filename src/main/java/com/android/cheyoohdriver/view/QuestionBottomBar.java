/*
 * Inflates the bar once. It picks the sheet toggle's icon from inPager and sends taps on the
 * toggle and on the clear control to an IQesBottomClickListener. The clear control's container
 * shows only when clearing is allowed and inPager is false. updateView recounts the answers each
 * time it is called, reading the list from AnswerResultObserver.newInstance, and writes the right
 * count, the wrong count and answered/total.
 */
package com.android.cheyoohdriver.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdriver.inteface.IQesBottomClickListener;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.utils.AnswerResultObserver;
import com.ggeye.siiyti.api.R;

/**
 * The bar of layout question_bottom_bar: right, wrong and done counts of the answer sheet, a
 * control that opens or closes the sheet and, on the sheet when asked for, one that clears the
 * answers.
 */
public class QuestionBottomBar extends BaseQuestionFragmentBottomBar implements View.OnClickListener {

	private Activity mActivity;
	private View mView;
	private IQesBottomClickListener mListener;

	public QuestionBottomBar(Activity activity, boolean inPager, boolean canClear, IQesBottomClickListener listener) {
		mActivity = activity;
		mListener = listener;
		mView = activity.getLayoutInflater().inflate(R.layout.question_bottom_bar, null);
		ImageView index = (ImageView) mView.findViewById(R.id.iv_result_index);
		index.setImageResource(inPager ? R.drawable.question_answer_open : R.drawable.question_answer_close);
		index.setOnClickListener(this);
		View clear = mView.findViewById(R.id.iv_clear_all);
		clear.setOnClickListener(this);
		// The control shows with its word.
		((View) clear.getParent()).setVisibility(canClear && !inPager ? View.VISIBLE : View.GONE);
	}

	@Override
	public View getBottomBarView() {
		return mView;
	}

	@Override
	public void updateView() {
		// Results other than RIGHT or ERROR count as not answered. For example, 3 right and 2
		// wrong out of 20 show 3, 2 and 5/20.
		int right = 0;
		int error = 0;
		AnswerResultObserver observer = AnswerResultObserver.newInstance(mActivity);
		for (AnswerResultIndexModel model : observer.getAnswerList()) {
			if (model.getResult() == AnswerResultIndexModel.Result.RIGHT) {
				right++;
			} else if (model.getResult() == AnswerResultIndexModel.Result.ERROR) {
				error++;
			}
		}
		((TextView) mView.findViewById(R.id.tv_right_size)).setText(String.valueOf(right));
		((TextView) mView.findViewById(R.id.tv_error_size)).setText(String.valueOf(error));
		((TextView) mView.findViewById(R.id.tv_down_size)).setText((right + error) + "/" + observer.getAnswerList().size());
	}

	@Override
	public void onClick(View v) {
		// Any other click here comes from the result-index icon, the only other view given this
		// listener, so it toggles the pager.
		if (v.getId() == R.id.iv_clear_all) {
			mListener.clearRecord();
		} else {
			mListener.extendPager();
		}
	}
}
