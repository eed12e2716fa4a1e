/*
 * Drives the mock exam end to end under Robolectric. The rules screen for a stored car type starts
 * the question pager, and answers are tapped on its fragment pages. The main looper's clock is
 * advanced so the countdown runs, and the hand-in is checked through the saved records and the
 * result screen. The private helpers open the pager and wait for its pages, idle the looper before
 * reading a page's view, tap options by digit and read the title bar text. setUp stores the car
 * type "A2B2", the same string every record lookup below passes.
 */
package com.android.cheyoohdriver.qes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyoohdriver.AppTest;
import com.android.cheyoohdriver.activity.SimulationExamActivity;
import com.android.cheyoohdriver.model.ExamResultRecordModel;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.model.QuestionOptionType;
import com.android.cheyoohdriver.utils.Prefs;
import com.ggeye.siiyti.api.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The mock exam from its rules screen: a paper handed in, scored, kept and listed, and one handed
 * in when the time runs out.
 */
public class SimulationExamTest extends AppTest {

	/**
	 * Option views and their icons are kept in the same order, so an answer digit '1' to '4' minus
	 * '1' indexes both arrays; '3' gives index 2, the third option.
	 */
	private static final int[] OPTIONS = { R.id.layout_optiona, R.id.layout_optionb, R.id.layout_optionc, R.id.layout_optiond };
	private static final int[] ICONS = { R.id.tv_optiona_icon, R.id.tv_optionb_icon, R.id.tv_optionc_icon, R.id.tv_optiond_icon };

	@Before
	public void setUp() throws Exception {
		awaitBank();
		Prefs.saveCarType(ctx, "A2B2");
	}

	@Test
	public void aPaperOfTheSubjectIsHandedInScoredKeptAndListed() throws Exception {
		ActivityController<SimulationExamActivity> rules = Robolectric.buildActivity(SimulationExamActivity.class,
				new Intent().putExtra("subject", 4)).setup();
		assertEquals("货车（A2/B2）科目四", text(rules.get(), R.id.tv_simulation_exam_rule));
		assertEquals("题量：50题", text(rules.get(), R.id.tv_simulation_exam_size));
		assertEquals(View.VISIBLE, rules.get().findViewById(R.id.tv_no_exam_record).getVisibility());

		rules.get().findViewById(R.id.btn_simulation_exam).performClick();
		SimulationExamQesPagerActivity pager = open(shadowOf(rules.get()).getNextStartedActivity());
		// Subject four gives a 50-question paper with 5 multiple-choice questions, and every
		// question must carry subject 4.
		assertEquals(50, pager.mList.size());
		int multiple = 0;
		for (Question question : pager.mQuestionList) {
			assertEquals(4, question.getKem());
			multiple += question.getOptionType() == QuestionOptionType.O_MULTIPLE ? 1 : 0;
		}
		assertEquals(5, multiple);
		// The title is the position over the total, two spaces, then the remaining time counting
		// down from 30:00.
		assertEquals("1/50  30:00", title(pager));

		// No marks, no analysis: the page shows the pick and moves on, right or wrong.
		Question first = pager.mQuestionList.get(0);
		// Any pick other than the right string is wrong. If the answer is "1" the test taps "2",
		// otherwise "1"; on a multiple-choice answer such as "12" that is only part of it and
		// still wrong.
		String wrong = first.getRightOption().equals("1") ? "2" : "1";
		tap(page(pager, 0), wrong);
		assertEquals(R.drawable.zhenti_select, shadowOf(page(pager, 0).findViewById(ICONS[wrong.charAt(0) - '1'])
				.getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, page(pager, 0).findViewById(R.id.layout_analysis).getVisibility());
		// 65 seconds of looper time take the timer from 30:00 to 28:55, and by then the pick has
		// moved the pager on to question 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		assertEquals("2/50  28:55", title(pager));
		tap(page(pager, 1), pager.mQuestionList.get(1).getRightOption());

		// Hands in through the simulation action and confirms in its dialog; the pager then
		// finishes.
		pager.onActionPerformed(BaseQesPagerActivity.ACTION_SIMULATION);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		assertTrue(pager.isFinishing());
		List<ExamResultRecordModel> records = ExamResultRecordModel.getExamResultRecordList(ctx, 4, "A2B2");
		assertEquals(1, records.size());
		// One right answer in a 50-question paper counts 2 points. The time "1:5" is the 65
		// seconds spent, as minutes and seconds with no padding.
		assertEquals(2, records.get(0).getScore());
		assertEquals("1:5", records.get(0).getTime());

		// The pager's next started intent, which carries the score, is run through the same
		// activity class as the rules screen; that screen then shows 2 points and 1 minute 5
		// seconds.
		Activity result = Robolectric.buildActivity(SimulationExamActivity.class, shadowOf(pager).getNextStartedActivity())
				.setup().get();
		assertEquals("得分：2分", text(result, R.id.tv_score));
		assertEquals("用时：1分5秒", text(result, R.id.tv_time));
		result.findViewById(R.id.btn_simulation_exam).performClick();
		assertEquals(SimulationExamQesPagerActivity.class.getName(), shadowOf(result).getNextStartedActivity()
				.getComponent().getClassName());
		assertTrue(result.isFinishing());

		// Pausing and resuming the first rules screen reloads its record list, which was empty
		// before the exam.
		rules.pause().resume();
		ListView list = (ListView) rules.get().findViewById(R.id.lv_exam_result_record);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2分", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());
		assertEquals("1分5秒", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		// Records are kept per subject, so the subject-four paper leaves subject one's list empty.
		assertEquals(0, ExamResultRecordModel.getExamResultRecordList(ctx, 1, "A2B2").size());
	}

	@Test
	public void thePaperIsHandedInWhenTheTimeRunsOut() throws Exception {
		SimulationExamQesPagerActivity pager = open(new Intent(ctx, SimulationExamQesPagerActivity.class)
				.putExtra("questionListType", 6).putExtra("subject", 1).putExtra("undown", true));
		// Subject one with these extras gives a 100-question paper.
		assertEquals(100, pager.mList.size());
		tap(page(pager, 0), pager.mQuestionList.get(0).getRightOption());
		// 44 of the 45 minutes pass with no hand-in; the next minute runs the time out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(44));
		assertEquals(0, ExamResultRecordModel.getExamResultRecordList(ctx, 1, "A2B2").size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertTrue(pager.isFinishing());
		List<ExamResultRecordModel> records = ExamResultRecordModel.getExamResultRecordList(ctx, 1, "A2B2");
		assertEquals(1, records.size());
		// One right answer in a 100-question paper counts 1 point, and the time taken is the whole
		// "45:0". The pager passes the same score to the screen it starts.
		assertEquals(1, records.get(0).getScore());
		assertEquals("45:0", records.get(0).getTime());
		assertEquals(1, shadowOf(pager).getNextStartedActivity().getIntExtra("score", 0));
	}

	/**
	 * Starts the pager and runs the main looper until its worker thread has posted the pages.
	 */
	private SimulationExamQesPagerActivity open(Intent intent) throws Exception {
		final SimulationExamQesPagerActivity pager = Robolectric.buildActivity(SimulationExamQesPagerActivity.class, intent)
				.setup().get();
		waitFor(() -> pager.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE);
		return pager;
	}

	private View page(BaseQesPagerActivity pager, int index) {
		// Idles the main looper first so that pending posts, such as the page switch after a tap,
		// have run before the fragment's view is read.
		shadowOf(Looper.getMainLooper()).idle();
		return pager.mList.get(index).getView();
	}

	private void tap(View page, String options) {
		// Each digit of the answer string is one click, so a multiple-choice answer such as "124"
		// taps three options in order.
		for (char option : options.toCharArray()) {
			page.findViewById(OPTIONS[option - '1']).performClick();
		}
	}

	private String title(BaseQesPagerActivity pager) {
		// The title text is read from the second child of the title bar layout.
		return ((TextView) ((android.view.ViewGroup) pager.findViewById(R.id.title_layout)).getChildAt(1)).getText()
				.toString();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
