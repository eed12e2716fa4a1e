package com.android.cheyoohdriver.view;

import android.content.Context;
import android.view.View;

import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.model.QuestionOptionType;
import com.android.cheyoohdriver.utils.Prefs;
import com.ggeye.siiyti.api.R;

import java.util.Arrays;

/**
 * A question on layout fragment_multiple_question. A single-choice question is answered by a tap
 * on an option; a multiple-choice one by picking options, then the submit button. The answer is
 * judged, recorded as wrong or guessed where it is, and handed to the answer listener.
 */
public class PracticeQuestionView extends BaseQuestionView implements View.OnClickListener {

	private Question mQuestion;
	/**
	 * The options picked so far of a multiple-choice question, as digits.
	 */
	private String mPicked = "";

	public PracticeQuestionView(Context context, View view, Question question) {
		super(context, view);
		mQuestion = question;
	}

	@Override
	public void initView() {
		initBaseView();
		mOptionALayout.setOnClickListener(this);
		mOptionBLayout.setOnClickListener(this);
		mOptionCLayout.setOnClickListener(this);
		mOptionDLayout.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mQuestionTextView.setText(mQuestion.getQuestion());
		initBaseData(mQuestion);
		setBgMedia(mQuestion);
		if (mQuestion.getOptionType() == QuestionOptionType.O_MULTIPLE) {
			showSubmitBtn();
		} else {
			hideSubmitBtn();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mSubmitBtn) {
			if (mPicked.length() > 0) {
				answer(mPicked);
			}
			return;
		}
		String option = v == mOptionALayout ? "1" : v == mOptionBLayout ? "2" : v == mOptionCLayout ? "3" : "4";
		if (mQuestion.getOptionType() != QuestionOptionType.O_MULTIPLE) {
			answer(option);
		} else if (mPicked.contains(option)) {
			mPicked = mPicked.replace(option, "");
			setOptionBg(option, R.drawable.check_normal, true);
		} else {
			mPicked += option;
			setOptionBg(option, R.drawable.zhenti_select, true);
		}
	}

	/**
	 * The answer's digits are sorted, as the right option's are.
	 */
	private void answer(String answer) {
		char[] digits = answer.toCharArray();
		Arrays.sort(digits);
		answer = new String(digits);
		boolean right = answer.equals(mQuestion.getRightOption());
		String carType = Prefs.getCarType(mContext);
		if (!right) {
			ErrorQuestion errorQuestion = createErrorQuestion(mQuestion);
			errorQuestion.setErrorQuestionAns(answer);
			ErrorQuestion.insertErrorQuestion(mContext, errorQuestion, carType);
		}
		if (isGuess) {
			GuessQuestion guessQuestion = createGuessQuestion(mQuestion);
			guessQuestion.setGuessQuestionAns(answer);
			GuessQuestion.insertGuessQuestion(mContext, guessQuestion, carType);
		}
		answerListener.afterAnswerListener(right, answer);
	}
}
