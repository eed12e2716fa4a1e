/*
 * Drives real screens under Robolectric and checks what they show and which screen each tap
 * starts: the traffic-sign category list and a category's sign grid, the expandable knowledge
 * pages, the newest-driver adapter's icon on recycled rows, and the subject index with its
 * question counts and entries. Started activities are only recorded by Robolectric, so a test
 * takes the recorded intent and builds the next activity from it. Subject-index tests first wait
 * for the question bank, then save a car type and seed the record tables before the index is
 * built, because the index computes its counts as it starts.
 */
package com.android.cheyoohdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyoohdriver.activity.ErrorQuestionActivity;
import com.android.cheyoohdriver.activity.ExpandableAnimListActivity;
import com.android.cheyoohdriver.activity.GuessQuestionActivity;
import com.android.cheyoohdriver.activity.SimulationExamActivity;
import com.android.cheyoohdriver.activity.SubjectIndexActivity;
import com.android.cheyoohdriver.activity.TraficSignAndMarkCategoryActivity;
import com.android.cheyoohdriver.activity.ZhentiStudyActivity;
import com.android.cheyoohdriver.adapter.NewestDriverAdapter;
import com.android.cheyoohdriver.database.QuestionRecordDB;
import com.android.cheyoohdriver.model.ExpandableGroupModel;
import com.android.cheyoohdriver.model.ExpandleChildModel;
import com.android.cheyoohdriver.qes.activity.OrderPracticeQesPagerActivity;
import com.android.cheyoohdriver.qes.activity.RadomPracticeQesPagerActivity;
import com.android.cheyoohdriver.qes.activity.WeekFinaleQesPagerActivity;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QesSizeChangeObserver;
import com.android.cheyoohdriver.utils.WeekFinaleQes;
import com.ggeye.siiyti.api.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Traffic signs by category, the knowledge pages, and the subject index with its counts and
 * entries.
 */
public class StudyPagesTest extends AppTest {

	/**
	 * The same activity class shows the category list when started plainly and a category's signs
	 * when started with the intent that a list click produces.
	 */
	@Test
	public void aCategoryOpensItsSigns() {
		Activity categories = Robolectric.buildActivity(TraficSignAndMarkCategoryActivity.class).setup().get();
		ListView list = (ListView) categories.findViewById(R.id.listview);
		assertEquals(4, list.getAdapter().getCount());
		// Clicks the second category (position 1); the started activity is not launched, only
		// recorded for the next line to read.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(categories).getNextStartedActivity();
		assertEquals(TraficSignAndMarkCategoryActivity.class.getName(), intent.getComponent().getClassName());

		// Rebuilt from the recorded intent, the activity gets whatever extras the click added, and
		// those switch it to the sign grid of the clicked category.
		Activity signs = Robolectric.buildActivity(TraficSignAndMarkCategoryActivity.class, intent).setup().get();
		assertEquals("禁令标志", titleOf(signs));
		GridView grid = (GridView) signs.findViewById(R.id.gv_trafic_sign);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("禁止停车", textOf(grid.getChildAt(1), R.id.tv_title));
		assertEquals("这一段路不准停放车辆。", textOf(grid.getChildAt(1), R.id.tv_content));
	}

	@Test
	public void eachContentShowsItsTitlesAndOpensATextByExpanding() {
		// Each row holds the content extra, the expected title string, the titles array and the
		// texts array of one page; the loop checks every page against its own resources.
		int[][] pages = { { 0, R.string.pre_knowledge, R.array.knowledge_title, R.array.knowledge_content },
				{ 1, R.string.get_licence, R.array.get_licence_title, R.array.get_licence_content },
				{ 2, R.string.newest_driver, R.array.newest_driver_title, R.array.newest_driver_content },
				{ 5, R.string.drive_skill, R.array.jiqiao_title, R.array.jiqiao_content } };
		for (int[] page : pages) {
			Intent intent = new Intent(ctx, ExpandableAnimListActivity.class).putExtra("content", page[0]);
			Activity activity = Robolectric.buildActivity(ExpandableAnimListActivity.class, intent).setup().get();
			String[] titles = ctx.getResources().getStringArray(page[2]);
			String[] texts = ctx.getResources().getStringArray(page[3]);
			assertEquals(ctx.getString(page[1]), titleOf(activity));
			ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list_view);
			assertEquals(titles.length, list.getExpandableListAdapter().getGroupCount());
			assertEquals(titles.length, texts.length);
			assertEquals(titles[1], textOf(list.getChildAt(1), R.id.tv_header));
			// Only content 0 shows the header icon on its group rows; the other pages hide it with
			// GONE.
			assertEquals(page[0] == 0 ? View.VISIBLE : View.GONE, list.getChildAt(1).findViewById(R.id.iv_header).getVisibility());

			// Clicking group 1 expands it; idling the main looper runs the work that expansion
			// posts, so group 1's child becomes list child 2, right below its group.
			list.performItemClick(list.getChildAt(1), 1, 1);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(texts[1], textOf(list.getChildAt(2), R.id.tv_content));
		}
	}

	@Test
	public void newestDriverRowShowsTheIconAgainWhenReused() {
		// Group "a" has icon 0 and group "b" a drawable, so the first row hides its icon and the
		// second needs it back.
		List<ExpandableGroupModel> groups = Arrays.asList(new ExpandableGroupModel("a", 0),
				new ExpandableGroupModel("b", R.drawable.ic_group_fee));
		List<List<ExpandleChildModel>> children = new ArrayList<List<ExpandleChildModel>>();
		NewestDriverAdapter adapter = new NewestDriverAdapter(ctx, groups, children);
		FrameLayout parent = new FrameLayout(ctx);
		// A null convert view makes the adapter inflate a fresh row, which is then passed back as
		// the convert view for group 1.
		View row = adapter.getGroupView(0, false, null, parent);
		assertEquals(View.GONE, row.findViewById(R.id.iv_header).getVisibility());
		row = adapter.getGroupView(1, false, row, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_header).getVisibility());
	}

	@Test
	public void subjectIndexShowsTheCountsAndOpensEachEntry() throws Exception {
		// The car type is saved only after the bank is ready, and the week set is built from that
		// saved type; this yields 100 questions left in the week exam.
		awaitBank();
		// Runs every AsyncTask on the calling thread, so the counts are set once the main looper
		// has idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Prefs.saveCarType(ctx, "C1C2C3");
		WeekFinaleQes.newInstance(ctx).crateWeekFinalBySetting();
		// Two error rows and one guess row for subject 1 and C1C2C3, giving the counts 2 and 1
		// asserted below.
		QuestionRecordDB errors = new QuestionRecordDB(ctx, "errorQuestion", "errorQuestionId", "errorQuestionAns");
		errors.insert(3, 1, "C1C2C3", "2");
		errors.insert(4, 1, "C1C2C3", "1");
		new QuestionRecordDB(ctx, "guessQuestion", "guessQuestionId", "guessQuestionAns").insert(5, 1, "C1C2C3", "1");

		Intent start = new Intent(ctx, SubjectIndexActivity.class).putExtra("subject", 1);
		Activity index = Robolectric.buildActivity(SubjectIndexActivity.class, start).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("共100题", textOf(index, R.id.tv_practice_size));
		assertEquals("共100题", textOf(index, R.id.tv_random_practice_size));
		assertEquals("共2题", textOf(index, R.id.tv_error_size));
		assertEquals("共1题", textOf(index, R.id.tv_guess_qes_size));
		assertEquals("还剩100题", textOf(index, R.id.tv_week_exam_size));
		// The index also hands its error count to the shared observer singleton, where other
		// screens can read it.
		assertEquals(2, QesSizeChangeObserver.newInstance().getErrorQesSize());

		// Each row holds the layout to click, the activity it must start, and the expected
		// questionListType and size extras; null means the extra is absent, since Bundle.get
		// returns null for a missing key.
		Object[][] entries = { { R.id.layout_order_practice, OrderPracticeQesPagerActivity.class, 1, null },
				{ R.id.layout_random_practice, RadomPracticeQesPagerActivity.class, 2, 100 },
				{ R.id.layout_error_qes, ErrorQuestionActivity.class, null, 2 },
				{ R.id.layout_guess_qes, GuessQuestionActivity.class, null, 1 },
				{ R.id.layout_week_exam, WeekFinaleQesPagerActivity.class, 5, null },
				{ R.id.layout_sub_zhenti, ZhentiStudyActivity.class, null, null },
				{ R.id.layout_simulation_test, SimulationExamActivity.class, null, null } };
		for (Object[] entry : entries) {
			index.findViewById((Integer) entry[0]).performClick();
			Intent intent = shadowOf(index).getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
			// Every entry passes on the subject, 1 here.
			assertEquals(1, intent.getIntExtra("subject", 0));
			assertEquals(entry[2], intent.getExtras().get("questionListType"));
			assertEquals(entry[3], intent.getExtras().get("size"));
		}
		// The sign entry starts the category activity with no extras at all, which opens its plain
		// list mode.
		index.findViewById(R.id.layout_sub_traffic_sign).performClick();
		Intent signs = shadowOf(index).getNextStartedActivity();
		assertEquals(TraficSignAndMarkCategoryActivity.class.getName(), signs.getComponent().getClassName());
		assertNull(signs.getExtras());
	}

	/**
	 * With A2B2 in subject 4 and no error or guess rows, those two entries only show a toast and
	 * start nothing.
	 */
	@Test
	public void subjectWithoutWrongOrGuessedQuestionsOnlyToasts() throws Exception {
		awaitBank();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Prefs.saveCarType(ctx, "A2B2");
		Intent start = new Intent(ctx, SubjectIndexActivity.class).putExtra("subject", 4);
		Activity index = Robolectric.buildActivity(SubjectIndexActivity.class, start).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("共50题", textOf(index, R.id.tv_practice_size));
		index.findViewById(R.id.layout_error_qes).performClick();
		assertEquals(ctx.getString(R.string.error_setting_null), ShadowToast.getTextOfLatestToast());
		index.findViewById(R.id.layout_guess_qes).performClick();
		assertEquals(ctx.getString(R.string.guess_setting_null), ShadowToast.getTextOfLatestToast());
		// Null here means neither click recorded a started activity.
		assertNull(shadowOf(index).getNextStartedActivity());
	}

	private static String titleOf(Activity activity) {
		// The title is the second child of title_layout.
		return ((TextView) ((ViewGroup) activity.findViewById(R.id.title_layout)).getChildAt(1)).getText().toString();
	}

	private static String textOf(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Same lookup within a row or any view tree instead of an activity.
	 */
	private static String textOf(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
