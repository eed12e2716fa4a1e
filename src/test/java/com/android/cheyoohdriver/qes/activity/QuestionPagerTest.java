/*
 * Opens the question pager activities under Robolectric with the extras "questionListType",
 * "subject" and "size", then taps option views by id. It checks the icons, the analysis panel, the
 * current page, and what ErrorQuestion, GuessQuestion, Question, the observers and Prefs hold
 * afterward. Every test first waits for the question bank and saves the car type CAR, and every
 * database query here passes that same car type. The open helpers wait until the view pager is
 * visible, and page idles the main looper before reading a page view. Hub screens are driven by
 * clicks, and the activity each one starts is built from the intent in the shadow's next-started
 * slot.
 */
package com.android.cheyoohdriver.qes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyoohdriver.AppTest;
import com.android.cheyoohdriver.activity.ErrorQuestionActivity;
import com.android.cheyoohdriver.activity.GuessQuestionActivity;
import com.android.cheyoohdriver.activity.ManagerAnswerResultActivity;
import com.android.cheyoohdriver.activity.ZhentiStudyActivity;
import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.model.ZhentiStudyModel;
import com.android.cheyoohdriver.utils.AnswerResultObserver;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QesSizeChangeObserver;
import com.android.cheyoohdriver.utils.WeekFinaleQes;
import com.android.cheyoohdriver.view.InnerView;
import com.ggeye.siiyti.api.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The question pagers and their hubs, opened with the extras the exam tab passes: order and random
 * practice, the answer sheet, wrong and guessed questions, the weekly test and the real-exam
 * categories; then the rules of answering.
 */
public class QuestionPagerTest extends AppTest {

	/**
	 * Saved in setUp and passed to every database lookup below, so stored and queried records
	 * share one car type.
	 */
	private static final String CAR = "C1C2C3";
	/**
	 * Both arrays are indexed by option digit minus '1', so "1" selects A and "4" selects D. ICONS
	 * must stay in the same order as OPTIONS.
	 */
	private static final int[] OPTIONS = { R.id.layout_optiona, R.id.layout_optionb, R.id.layout_optionc, R.id.layout_optiond };
	private static final int[] ICONS = { R.id.tv_optiona_icon, R.id.tv_optionb_icon, R.id.tv_optionc_icon, R.id.tv_optiond_icon };

	@Before
	public void setUp() throws Exception {
		// The pagers read their questions from the bank, so awaitBank from AppTest must finish
		// before any of them opens.
		awaitBank();
		Prefs.saveCarType(ctx, CAR);
	}

	@Test
	public void orderPracticeMarksAnswersRecordsTheWrongOneAndResumes() throws Exception {
		ActivityController<OrderPracticeQesPagerActivity> c = open(OrderPracticeQesPagerActivity.class, 1, 1);
		OrderPracticeQesPagerActivity pager = c.get();
		View first = page(pager, 0);
		// A right answer shows the check icon and the analysis. After 300 ms of looper time, the
		// pager has moved on to page 1.
		tap(first, pager.mQuestionList.get(0).getRightOption());
		assertIcon(first, pager.mQuestionList.get(0).getRightOption(), R.drawable.check_right);
		assertEquals(View.VISIBLE, first.findViewById(R.id.layout_analysis).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1, pager.mCurrentItemId);

		Question second = pager.mQuestionList.get(1);
		// Picks an option other than the single right one: "2" when the answer is "1", and "1"
		// otherwise.
		String wrong = second.getRightOption().equals("1") ? "2" : "1";
		tap(page(pager, 1), wrong);
		assertIcon(page(pager, 1), wrong, R.drawable.check_error);
		assertIcon(page(pager, 1), second.getRightOption(), R.drawable.check_right);
		// A wrong answer marks both the tapped option and the right one. After the same 300 ms,
		// the pager is still on page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1, pager.mCurrentItemId);
		// The wrong answer is stored as an error record holding the question id and the tapped
		// option, and the shared observer's count rises to 1.
		List<ErrorQuestion> errors = ErrorQuestion.getErrorQuestionList(ctx, 1, CAR);
		assertEquals(1, errors.size());
		assertEquals(second.getId(), errors.get(0).getErrorQuestionId());
		assertEquals(wrong, errors.get(0).getErrorQuestionAns());
		assertEquals(1, QesSizeChangeObserver.newInstance().getErrorQesSize());

		// Destroying and reopening with the same extras must resume on page 1, with the earlier
		// wrong answer and its analysis restored.
		c.pause().stop().destroy();
		OrderPracticeQesPagerActivity again = open(OrderPracticeQesPagerActivity.class, 1, 1).get();
		assertEquals(1, again.mCurrentItemId);
		assertIcon(page(again, 1), wrong, R.drawable.check_error);
		assertEquals(View.VISIBLE, page(again, 1).findViewById(R.id.layout_analysis).getVisibility());
	}

	@Test
	public void randomPracticeIsAPaperOfTheGivenSize() throws Exception {
		// The size extra is an Integer. The test expects exactly 10 questions, all with kem 4 to
		// match the subject, and the title counter starting at "1/10".
		Intent intent = new Intent(ctx, RadomPracticeQesPagerActivity.class).putExtra("questionListType", 2)
				.putExtra("subject", 4).putExtra("size", Integer.valueOf(10));
		RadomPracticeQesPagerActivity pager = open(intent, RadomPracticeQesPagerActivity.class).get();
		assertEquals(10, pager.mList.size());
		for (Question question : pager.mQuestionList) {
			assertEquals(4, question.getKem());
		}
		assertEquals("1/10", title(pager));
	}

	@Test
	public void answerSheetShowsStatesJumpsAndClearsTheRecord() throws Exception {
		OrderPracticeQesPagerActivity pager = open(OrderPracticeQesPagerActivity.class, 1, 1).get();
		// Leaves question 0 right, question 1 wrong and question 2 untouched, which the sheet grid
		// must show as RIGHT, ERROR and UNDO. The label "2/100" counts the two answered questions
		// out of 100.
		tap(page(pager, 0), pager.mQuestionList.get(0).getRightOption());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		tap(page(pager, 1), pager.mQuestionList.get(1).getRightOption().equals("1") ? "2" : "1");

		ManagerAnswerResultActivity sheet = openSheet(pager);
		GridView grid = (GridView) sheet.findViewById(R.id.gv_answer_index);
		assertEquals(AnswerResultIndexModel.Result.RIGHT, result(grid, 0));
		assertEquals(AnswerResultIndexModel.Result.ERROR, result(grid, 1));
		assertEquals(AnswerResultIndexModel.Result.UNDO, result(grid, 2));
		assertEquals("2/100", ((TextView) sheet.findViewById(R.id.tv_down_size)).getText().toString());
		// Building cell 5's view and clicking its button chooses question 5. Once returnResult
		// passes the sheet's result back, the pager sits at index 5.
		grid.getAdapter().getView(5, null, grid).findViewById(R.id.btn_index).performClick();
		returnResult(pager, sheet);
		assertEquals(5, pager.mCurrentItemId);

		sheet = openSheet(pager);
		// Clear-all only acts after the confirm dialog. Afterward the pager is back at 0, question
		// 1 is UNDO with a null stored answer, and page 0 hides its analysis.
		sheet.findViewById(R.id.iv_clear_all).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		returnResult(pager, sheet);
		assertEquals(0, pager.mCurrentItemId);
		assertEquals(AnswerResultIndexModel.Result.UNDO, AnswerResultObserver.newInstance(ctx).getAnswerList().get(1).getResult());
		assertTrue(Question.getAllQuestion(ctx, 1, CAR, 0).get(1).getYourAnswer() == null);
		assertEquals(View.GONE, page(pager, 0).findViewById(R.id.layout_analysis).getVisibility());

		// a closed sheet hears no more changes
		ManagerAnswerResultActivity closed = Robolectric.buildActivity(ManagerAnswerResultActivity.class).setup().destroy().get();
		final boolean[] heard = { false };
		((GridView) closed.findViewById(R.id.gv_answer_index)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onInvalidated() {
				heard[0] = true;
			}
		});
		AnswerResultObserver.newInstance(ctx).change(pager.mQuestionList.get(0).getId(), AnswerResultIndexModel.Result.RIGHT);
		assertFalse(heard[0]);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void questionTextTakesAnyLengthAndIsMeasuredAgainWhenItChanges() {
		// Runs in native graphics mode, and measure(0, 0) passes unspecified specs, so the height
		// follows the text alone. Five hundred repeats of the phrase far exceed one line, so
		// setText must request layout and the new height must exceed the short text's height.
		InnerView text = new InnerView(Robolectric.setupActivity(Activity.class));
		text.setText("短");
		text.measure(0, 0);
		text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
		int oneLine = text.getMeasuredHeight();
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 500; i++) {
			longText.append("驾驶机动车Wi,");
		}
		text.setText(longText);
		assertTrue(text.isLayoutRequested());
		text.measure(0, 0);
		assertTrue(text.getMeasuredHeight() > oneLine);
	}

	@Test
	public void wrongQuestionHubCountsOpensDeletesOneAndAll() throws Exception {
		// Stores two error records, for question ids 1 and 2, both with answer "4". The shared
		// observer count is seeded from the stored records, so the hub label starts at 2.
		record(1, "4");
		record(2, "4");
		QesSizeChangeObserver.newInstance().setErrorQesSize(ErrorQuestion.getErrorQuestionCount(ctx, 1, CAR));
		ErrorQuestionActivity hub = Robolectric.buildActivity(ErrorQuestionActivity.class,
				new Intent().putExtra("subject", 1).putExtra("size", 2)).setup().get();
		assertEquals("共2题", text(hub, R.id.tv_error_qes_size));

		hub.findViewById(R.id.layout_error_qes).performClick();
		ErrorQesPagerActivity pager = open(shadowOf(hub).getNextStartedActivity(), ErrorQesPagerActivity.class).get();
		assertEquals("1/2", title(pager));
		// ACTION_ERROR, once confirmed, removes the current question: the list and the title drop
		// to one, and the still-open hub's label follows.
		pager.onActionPerformed(BaseQesPagerActivity.ACTION_ERROR);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		assertEquals(1, pager.mList.size());
		assertEquals("1/1", title(pager));
		assertEquals("共1题", text(hub, R.id.tv_error_qes_size));

		// Delete-all with confirmation sets the label to zero and empties the stored records.
		hub.findViewById(R.id.btn_delete_all).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		assertEquals("共0题", text(hub, R.id.tv_error_qes_size));
		assertEquals(0, ErrorQuestion.getErrorQuestionCount(ctx, 1, CAR));
	}

	@Test
	public void aGuessMarkedOnAPageIsListedInItsHubAndPager() throws Exception {
		OrderPracticeQesPagerActivity pager = open(OrderPracticeQesPagerActivity.class, 1, 1).get();
		View page = page(pager, 0);
		// The guess button reveals the guess layout, and the option tapped after it ("2") is
		// stored as the guess answer.
		page.findViewById(R.id.btn_guess).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_guess).getVisibility());
		tap(page, "2");
		assertEquals("2", GuessQuestion.getGuessQuestionList(ctx, 1, CAR).get(0).getGuessQuestionAns());

		GuessQuestionActivity hub = Robolectric.buildActivity(GuessQuestionActivity.class,
				new Intent().putExtra("subject", 1).putExtra("size", 1)).setup().get();
		assertEquals("共1题", text(hub, R.id.tv_guess_qes_size));
		hub.findViewById(R.id.layout_guess_qes).performClick();
		// The review pager must show that stored answer with the error icon and with its analysis
		// open.
		GuessQesPagerActivity review = open(shadowOf(hub).getNextStartedActivity(), GuessQesPagerActivity.class).get();
		assertEquals(1, review.mList.size());
		assertIcon(page(review, 0), "2", R.drawable.check_error);
		assertEquals(View.VISIBLE, page(review, 0).findViewById(R.id.layout_analysis).getVisibility());
	}

	@Test
	public void weeklyAnswersAreKeptAndTheUndoneCountGoesDown() throws Exception {
		// This week's paper is built before the pager opens, and its undone count from the
		// database seeds the observer, so the label starts at "0/100".
		WeekFinaleQes.newInstance(ctx).crateWeekFinalBySetting();
		QesSizeChangeObserver.newInstance().setWeeklyQesSize(
				Question.getWeekFinaleQesSize(ctx, 1, ExaminationQuestionsLibDB.UNDOWN, CAR));
		ActivityController<WeekFinaleQesPagerActivity> c = open(WeekFinaleQesPagerActivity.class, 5, 1);
		assertEquals("0/100", text(c.get(), R.id.tv_down_size));
		// One right answer lowers the undone count to 99, both in the observer and in the
		// database. Reopening restores the analysis and a RIGHT result for item 0.
		tap(page(c.get(), 0), c.get().mQuestionList.get(0).getRightOption());
		assertEquals(99, QesSizeChangeObserver.newInstance().getWeeklyQesSize());
		assertEquals(99, Question.getWeekFinaleQesSize(ctx, 1, ExaminationQuestionsLibDB.UNDOWN, CAR));

		c.pause().stop().destroy();
		WeekFinaleQesPagerActivity again = open(WeekFinaleQesPagerActivity.class, 5, 1).get();
		assertEquals(View.VISIBLE, page(again, 0).findViewById(R.id.layout_analysis).getVisibility());
		assertEquals(AnswerResultIndexModel.Result.RIGHT, AnswerResultObserver.newInstance(ctx).getAnswerList().get(0).getResult());
	}

	@Test
	public void categoryProgressIsSavedAndContinueOpensIt() throws Exception {
		ActivityController<ZhentiStudyActivity> hubC = Robolectric.buildActivity(ZhentiStudyActivity.class,
				new Intent().putExtra("subject", 4)).setup();
		final ListView list = (ListView) hubC.get().findViewById(R.id.listview);
		// The category list fills off the main thread, so waitFor polls until the adapter has rows
		// before position 1 is clicked.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		list.performItemClick(null, 1, 1);
		ZhentiStudyQesPagerActivity pager = open(shadowOf(hubC.get()).getNextStartedActivity(), ZhentiStudyQesPagerActivity.class).get();
		// Moving to page 2 saves progress: category 1's record gets that question's id as its last
		// id, plus a last time.
		pager.setItemPager(2);
		int studied = pager.mQuestionList.get(2).getId();
		ZhentiStudyModel saved = ZhentiStudyModel.getZhentiStudylist(ctx, 4, 0).get(1);
		assertEquals(studied, saved.getLastId());
		assertTrue(saved.getLastTime() != null);

		// The hub is paused and resumed before its continue button is used. That button is the
		// first child of the title layout's third child, and it must reopen the pager at index 2
		// on the same question.
		hubC.pause().resume();
		ViewGroup title = (ViewGroup) hubC.get().findViewById(R.id.title_layout);
		((ViewGroup) title.getChildAt(2)).getChildAt(0).performClick();
		ZhentiStudyQesPagerActivity resumed = open(shadowOf(hubC.get()).getNextStartedActivity(), ZhentiStudyQesPagerActivity.class).get();
		assertEquals(2, resumed.mCurrentItemId);
		assertEquals(studied, resumed.mQuestionList.get(2).getId());
	}

	@Test
	public void wrongQuestionAnsweredRightLeavesOnlyWithAutoDelete() throws Exception {
		record(1, "4");
		record(2, "4");
		// With auto-delete on, a right answer on a wrong-question page removes it from both the
		// pager list and the database, leaving one of the two.
		Prefs.setErrorDeleteAuto(ctx, true);
		ErrorQesPagerActivity pager = open(ErrorQesPagerActivity.class, 3, 1).get();
		tap(page(pager, 0), pager.mQuestionList.get(0).getRightOption());
		assertEquals(1, pager.mList.size());
		assertEquals(1, ErrorQuestion.getErrorQuestionCount(ctx, 1, CAR));

		// With auto-delete off, a further answer on the remaining page leaves both the list and
		// the stored count at one.
		Prefs.setErrorDeleteAuto(ctx, false);
		shadowOf(Looper.getMainLooper()).idle();
		tap(page(pager, 0), "2");
		assertEquals(1, pager.mList.size());
		assertEquals(1, ErrorQuestion.getErrorQuestionCount(ctx, 1, CAR));
	}

	@Test
	public void multipleChoiceIsJudgedOnAllPickedOptions() throws Exception {
		// Uses list type 1 for subject 4, where pages 45 and 46 take several picks and judge them
		// only on submit.
		OrderPracticeQesPagerActivity pager = open(OrderPracticeQesPagerActivity.class, 1, 4).get();
		pager.setItemPager(45);
		View right = page(pager, 45);
		// Picks are tapped as 2, 1, 3, yet all of 1, 2 and 3 show as right and no error is stored,
		// so the order of the picks does not matter.
		tap(right, "213");
		right.findViewById(R.id.btn_submit).performClick();
		assertIcon(right, "123", R.drawable.check_right);
		assertEquals(0, ErrorQuestion.getErrorQuestionCount(ctx, 4, CAR));

		pager.setItemPager(46);
		View wrong = page(pager, 46);
		tap(wrong, "13");
		// No analysis is shown before submit. After it, the unpicked option 4 gets the
		// zhenti_select icon, and the error keeps the picks as "13".
		assertEquals(View.GONE, wrong.findViewById(R.id.layout_analysis).getVisibility());
		wrong.findViewById(R.id.btn_submit).performClick();
		assertIcon(wrong, "4", R.drawable.zhenti_select);
		assertEquals("13", ErrorQuestion.getErrorQuestionList(ctx, 4, CAR).get(0).getErrorQuestionAns());
	}

	private <T extends BaseQesPagerActivity> ActivityController<T> open(Class<T> cls, int listType, int subject)
			throws Exception {
		// Passes the extras the way the exam tab does: list type and subject.
		return open(new Intent(ctx, cls).putExtra("questionListType", listType).putExtra("subject", subject), cls);
	}

	/**
	 * Starts the pager and runs the main looper until its worker thread has posted the pages.
	 */
	private <T extends BaseQesPagerActivity> ActivityController<T> open(Intent intent, Class<T> cls) throws Exception {
		// setup runs the activity up to resume. waitFor from AppTest then keeps checking until the
		// view pager becomes visible, because the pages arrive from a worker thread.
		final ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return c.get().findViewById(R.id.viewpager).getVisibility() == View.VISIBLE;
			}
		});
		return c;
	}

	private View page(BaseQesPagerActivity pager, int index) {
		// Idles first, so that pages posted after earlier taps or page changes exist before their
		// view is read.
		shadowOf(Looper.getMainLooper()).idle();
		return pager.mList.get(index).getView();
	}

	/**
	 * Taps the options named by their digits, 1 to 4 for A to D.
	 */
	private void tap(View page, String options) {
		for (char option : options.toCharArray()) {
			// Subtracting '1' turns '1'..'4' into 0..3. Any other character falls outside the
			// arrays and throws.
			page.findViewById(OPTIONS[option - '1']).performClick();
		}
	}

	private void assertIcon(View page, String options, int drawable) {
		for (char option : options.toCharArray()) {
			// Compares the resource id the background was created from, not its pixels.
			assertEquals(drawable, shadowOf(page.findViewById(ICONS[option - '1']).getBackground()).getCreatedFromResId());
		}
	}

	private void record(int questionId, String answer) {
		// Builds an error record by hand, with its question taken from the bank. The test fails
		// right here if the insert does not succeed.
		ErrorQuestion error = new ErrorQuestion();
		error.setErrorQuestionId(questionId);
		error.setErrorQuestionAns(answer);
		error.setQuestion(ExaminationQuestionsLibDB.getInstance(ctx).getQuestionById(questionId));
		assertTrue(ErrorQuestion.insertErrorQuestion(ctx, error, CAR));
	}

	private ManagerAnswerResultActivity openSheet(BaseQesPagerActivity pager) throws Exception {
		// The result-index button starts the sheet. The sheet is then built from the intent
		// recorded on the pager's shadow, and the helper waits until its grid has items.
		pager.findViewById(R.id.iv_result_index).performClick();
		final ManagerAnswerResultActivity sheet = Robolectric.buildActivity(ManagerAnswerResultActivity.class,
				shadowOf(pager).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((GridView) sheet.findViewById(R.id.gv_answer_index)).getAdapter().getCount() > 0;
			}
		});
		return sheet;
	}

	private void returnResult(BaseQesPagerActivity pager, Activity sheet) {
		// The sheet must have finished itself. Its result code and intent are then delivered to
		// the pager, and the looper is idled so the pager acts on them.
		assertTrue(sheet.isFinishing());
		shadowOf(pager).receiveResult(new Intent(ctx, ManagerAnswerResultActivity.class), shadowOf(sheet).getResultCode(),
				shadowOf(sheet).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AnswerResultIndexModel.Result result(GridView grid, int position) {
		return ((AnswerResultIndexModel) grid.getAdapter().getItem(position)).getResult();
	}

	private String title(BaseQesPagerActivity pager) {
		ViewGroup title = (ViewGroup) pager.findViewById(R.id.title_layout);
		// The title text is the second child of title_layout, for example "1/10".
		return ((TextView) title.getChildAt(1)).getText().toString();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
