/*
 * Builds the page from fragment_multiple_question and drives it through a PracticeQuestionView,
 * which calls back into afterAnswerListener when an option is answered. onCreateView sets up the
 * view, then the optional middle text ad, then initViewState. An answer is written to the question
 * records, the shared size observer and the answer sheet observer are refreshed, and then the
 * pager, which is the host activity reached through getPager, is asked to move on or drop the
 * page. setQuestion must have been called first, since BaseQuestionFragment.onCreate reads
 * mQuestion from the arguments before onCreateView runs.
 */
package com.android.cheyoohdriver.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cheyoohdriver.CheyoohdriveApp;
import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.inteface.IAnswerListener;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.model.QuestionOptionType;
import com.android.cheyoohdriver.network.resultdata.BottomADViewBaseResultData;
import com.android.cheyoohdriver.utils.ADEventUtil;
import com.android.cheyoohdriver.utils.AnswerResultObserver;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QuestionFragmentFactory;
import com.android.cheyoohdriver.view.PracticeQuestionView;
import com.android.cheyoohdriver.view.ScrollTextView;
import com.ggeye.siiyti.api.R;

/**
 * The practice page: a question to answer, or, once answered, its marks and analysis (in an exam
 * only the options picked, and the next page whatever the answer). The answer is kept for the car
 * type, and the counts of wrong and guessed questions follow it.
 */
public class PracticeQuestionFragment extends BaseQuestionFragment implements IAnswerListener {

	/**
	 * Created in onCreateView. onResume and every option and analysis method go through it, so
	 * they assume the view has already been created.
	 */
	private PracticeQuestionView mQuestionView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_multiple_question, container, false);
		mQuestionView = new PracticeQuestionView(getActivity(), view, mQuestion);
		mQuestionView.initView();
		mQuestionView.initData();
		mQuestionView.setAnswerListener(this);
		BottomADViewBaseResultData ad = ((CheyoohdriveApp) getActivity().getApplication()).getQuestionMiddleTextAdData();
		// The ad row shows only if the page was given the ad flag, the app holds middle text ad
		// data, and that data has at least one ad. Otherwise the row keeps the visibility set in
		// the layout file.
		if (mAd && ad != null && ad.getBottomAdCount() > 0) {
			view.findViewById(R.id.text_ad_mid_layout).setVisibility(View.VISIBLE);
			ADEventUtil.showTextAdScoll(getActivity(), (ScrollTextView) view.findViewById(R.id.question_middle_ad_view), ad,
					getClass().getSimpleName());
		}
		// Runs last, once the options exist, so that a saved answer can be painted onto them.
		initViewState();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mQuestionView.onResume();
	}

	/**
	 * An answered question shows its answer; random practice and the wrong questions are asked
	 * afresh.
	 */
	public void initViewState() {
		// For example, a saved answer "2" in the EXAM list is shown again, while the same answer
		// in RANDOM or ERROR hides the analysis so the question is asked afresh. A null or empty
		// answer also hides it.
		if (!TextUtils.isEmpty(mQuestion.getYourAnswer()) && mListType != QuestionFragmentFactory.RANDOM
				&& mListType != QuestionFragmentFactory.ERROR) {
			showAnswer(mQuestion.getYourAnswer());
		} else {
			hideQuestionAnalysis();
		}
	}

	private void showAnswer(String yourAnswer) {
		// In an exam only the picked options get the select background, with no right or wrong
		// marks. A multiple choice question marks the picked options against the right option
		// string. A single choice question puts the error mark on a wrong pick and always puts the
		// right mark on the right option.
		if (mListType == QuestionFragmentFactory.EXAM) {
			setSignleOptionBg(yourAnswer, R.drawable.zhenti_select, true);
		} else if (mQuestion.getOptionType() == QuestionOptionType.O_MULTIPLE) {
			setMultipleOptionBg(yourAnswer, mQuestion.getRightOption(), R.drawable.check_right, R.drawable.check_error, false);
		} else {
			// For example, with answer "1" and right option "3", option 1 gets check_error and
			// option 3 gets check_right. A right answer gets only check_right.
			if (!yourAnswer.equals(mQuestion.getRightOption())) {
				setSignleOptionBg(yourAnswer, R.drawable.check_error, false);
			}
			setSignleOptionBg(mQuestion.getRightOption(), R.drawable.check_right, false);
		}
		// Once an answer is shown, the options are locked and the submit and guess buttons are
		// hidden, so the answer cannot be changed.
		setAnswerOptionClickable(false);
		mQuestionView.hideSubmitBtn();
		mQuestionView.hideGuessBtnLayout();
		if (mListType != QuestionFragmentFactory.EXAM) {
			showQuestionAnalysis();
		}
	}

	public void showQuestionAnalysis() {
		mQuestionView.showQuestionAnalysis();
	}

	public void hideQuestionAnalysis() {
		mQuestionView.hideQuestionAnalysis();
	}

	public void setSignleOptionBg(String option, int res, boolean showMessage) {
		mQuestionView.setOptionBg(option, res, showMessage);
	}

	public void setMultipleOptionBg(String yourAnswer, String rightOption, int rightRes, int errorRes, boolean showMessage) {
		mQuestionView.setMultipleOptionBg(yourAnswer, rightOption, rightRes, errorRes, showMessage);
	}

	public void setAnswerOptionClickable(boolean clickable) {
		mQuestionView.setOptionClickable(clickable);
	}

	/**
	 * Marks and keeps the answer, refreshes the counts and the answer sheet. A right answer moves
	 * on; among the wrong questions, with auto-delete on, it removes the question instead.
	 */
	@Override
	public void afterAnswerListener(boolean state, String yourAnswer) {
		// The in-memory question is updated before showAnswer, so the page matches the answer. The
		// answer is then stored by question id and marked as done.
		mQuestion.setYourAnswer(yourAnswer);
		mQuestion.setDownOrUndown(ExaminationQuestionsLibDB.DOWN);
		showAnswer(yourAnswer);
		Question.updateQuestionAnswer(getActivity(), mQuestion.getId(), yourAnswer);
		Question.updateQuestionDown(getActivity(), mQuestion.getId());
		// Both counts are read again for this subject and the current car type after the records
		// are written. The observer is notified only once, after both counts are set.
		String carType = Prefs.getCarType(getActivity());
		mDChangeObserver.setErrorQesSize(ErrorQuestion.getErrorQuestionCount(getActivity(), mSubject, carType));
		mDChangeObserver.setGuessQesSize(GuessQuestion.getGuessQuetionCount(getActivity(), mSubject, carType));
		mDChangeObserver.notifyDataChange();
		// Turns this question's entry on the answer sheet into RIGHT or ERROR.
		AnswerResultObserver.newInstance(getActivity()).change(mQuestion.getId(),
				state ? AnswerResultIndexModel.Result.RIGHT : AnswerResultIndexModel.Result.ERROR);
		// Outside an exam, a wrong answer stays on the page so the analysis can be read. In an
		// exam the page moves on whatever the answer. In the ERROR list, with auto-delete on, a
		// right answer removes the page instead of moving on.
		if (state || mListType == QuestionFragmentFactory.EXAM) {
			if (mListType == QuestionFragmentFactory.ERROR && Prefs.getErrorDeleteAuto(getActivity())) {
				getPager().deleteCurrentFragment();
			} else {
				getPager().nextFragment();
			}
		}
	}

	/**
	 * Keeps the weekly test's answer.
	 */
	public void updateWeekExam(String yourAnswer) {
		// Only writes the weekly record by question id. It leaves the view and the observers
		// untouched.
		Question.updateWeekFinaleQes(getActivity(), mQuestion.getId(), yourAnswer);
	}
}
