/*
 * Adapts the practice question page to the weekly mock exam. A question already marked DOWN opens
 * with its analysis shown, its right and wrong options marked and its options locked. After each
 * answer, the page records the result with AnswerResultObserver, saves the position under the
 * "weekFianle" key and lowers the weekly count of remaining questions.
 */
package com.android.cheyoohdriver.fragment;

import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.model.QuestionOptionType;
import com.android.cheyoohdriver.utils.AnswerResultObserver;
import com.android.cheyoohdriver.utils.Prefs;
import com.ggeye.siiyti.api.R;

/**
 * 周模拟考试单独的页面布局
 */
public class WeekFinaleQuestionFragment extends PracticeQuestionFragment {

    @Override
    public void initViewState(){
        super.initViewState();
        if (mQuestion.getDownOrUndown() == ExaminationQuestionsLibDB.DOWN){
            showQuestionAnalysis();
            if (mQuestion.getOptionType() == QuestionOptionType.O_SINGLE_SELECTION) {
                // The chosen option gets the error mark only when it differs from the right one.
                // The right option is then always marked, so a correct answer shows only the right
                // mark.
                if (!mQuestion.getYourAnswer().equals(mQuestion.getRightOption()))
                    setSignleOptionBg(mQuestion.getYourAnswer(),R.drawable.check_error,false);

                setSignleOptionBg(mQuestion.getRightOption(),R.drawable.check_right,false);
            }else {
                // Multiple-choice questions are marked by comparing the whole answer string with
                // the right one.
                setMultipleOptionBg(mQuestion.getYourAnswer(),mQuestion.getRightOption(),R.drawable.check_right,R.drawable.check_error,false);
            }
            setAnswerOptionClickable(false);
        }else {
            hideQuestionAnalysis();
        }
    }

    @Override
    public void afterAnswerListener(boolean state, String yourAnswer) {
        super.afterAnswerListener(state, yourAnswer);
        updateWeekExam(yourAnswer);
        if (state)
            AnswerResultObserver.newInstance(getActivity()).change(mQuestion.getId(), AnswerResultIndexModel.Result.RIGHT);
        else
            AnswerResultObserver.newInstance(getActivity()).change(mQuestion.getId(), AnswerResultIndexModel.Result.ERROR);
        Prefs.saveSkimIndex(getActivity(),mSubject,mIndex, Prefs.getCarType(getActivity()),"weekFianle");

        // Each answer lowers the remaining count by one, and the notification comes after the
        // change so observers read the new value.
        mDChangeObserver.setWeeklyQesSize(mDChangeObserver.getWeeklyQesSize() - 1);
        mDChangeObserver.notifyDataChange();
    }
}
