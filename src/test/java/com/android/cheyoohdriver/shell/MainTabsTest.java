/*
 * Drives the main tab activity under Robolectric by clicking its bottom menu and the controls
 * inside each fragment. The stub server answers its requests, and a test registers a handler for a
 * single endpoint when it needs other data. Responses arrive asynchronously, so the tests poll
 * with waitFor and drain the main looper with waitForIdle before reading views. Launchers are
 * checked from tables of view id, target activity, int extra key and expected value. The share
 * test runs in its own sandbox with a shadow that records what the Settings tab passes to
 * OnekeyShare.
 */
package com.android.cheyoohdriver.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.cheyoohdriver.activity.AboutActivity;
import com.android.cheyoohdriver.activity.ActivitiesActivity;
import com.android.cheyoohdriver.activity.ErrorQuestionActivity;
import com.android.cheyoohdriver.activity.ExamQuesSettingActivity;
import com.android.cheyoohdriver.activity.ExpandableAnimListActivity;
import com.android.cheyoohdriver.activity.MainActivity;
import com.android.cheyoohdriver.activity.PrivacyActivity;
import com.android.cheyoohdriver.activity.SimulationExamActivity;
import com.android.cheyoohdriver.activity.TraficSignAndMarkCategoryActivity;
import com.android.cheyoohdriver.activity.VideoManagerActivity;
import com.android.cheyoohdriver.activity.VideoStudyDetailActivity;
import com.android.cheyoohdriver.activity.ZhentiStudyActivity;
import com.android.cheyoohdriver.fragment.exam.ExamFragment;
import com.android.cheyoohdriver.fragment.find.FindFragment;
import com.android.cheyoohdriver.model.CityRule;
import com.android.cheyoohdriver.model.car.QuotesMyCarModel;
import com.android.cheyoohdriver.qes.activity.OrderPracticeQesPagerActivity;
import com.android.cheyoohdriver.qes.activity.RadomPracticeQesPagerActivity;
import com.android.cheyoohdriver.qes.activity.WeekFinaleQesPagerActivity;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.PrefTools;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.Utils;
import com.ggeye.siiyti.api.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The main tabs kept by show and hide with double back to exit; the web tab from its served ad,
 * the my-car new-price dot and the located city; the exam tab's counts, ads and launchers; the
 * Find tab's served blocks; each entry of the Settings tab.
 */
public class MainTabsTest extends ShellTestBase {

	private Activity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private TextView text(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	@Test
	public void tabsKeptByShowHideCachedLabelAndDoubleBackExits() throws Exception {
		startServer();
		final AtomicBoolean served = new AtomicBoolean();
		// The tab ad endpoint answers with an empty body and flags that it was asked.
		StubServer.register("driver_ad_app_tab", p -> {
			served.set(true);
			return "";
		});
		// A cached car-tab label is stored under the activity's preference name before the
		// activity starts.
		ctx.getSharedPreferences(MainActivity.MAIN_BOTTOM_MENU_SETTING, 0).edit().putString("title", "驾校").commit();
		Activity main = main();
		waitFor(served::get);
		// The flag is set when the request arrives, before the app has read the response, so the
		// test sleeps briefly and then drains the main looper.
		Thread.sleep(300);
		waitForIdle();
		// an empty tab ad keeps the cached label
		assertEquals("驾校", text(main, R.id.home_menu_car).getText().toString());
		// Switching tabs hides the other fragment instead of removing it, so both stay in the
		// manager under their class names.
		FragmentManager fm = ((FragmentActivity) main).getSupportFragmentManager();
		main.findViewById(R.id.home_menu_find).performClick();
		waitForIdle();
		assertTrue(fm.findFragmentByTag(FindFragment.class.getName()).isVisible());
		assertTrue(fm.findFragmentByTag(ExamFragment.class.getName()).isHidden());
		main.findViewById(R.id.home_menu_exam).performClick();
		waitForIdle();
		assertTrue(fm.findFragmentByTag(FindFragment.class.getName()).isHidden());
		assertTrue(fm.findFragmentByTag(ExamFragment.class.getName()).isVisible());

		// The first back press only shows the exit hint toast; the second finishes the activity.
		main.onBackPressed();
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void webTabFromServedAdNewPriceRedDotAndLocatedCity() throws Exception {
		startServer();
		// The located city comes from this system property, and its code 1013 is then stored as
		// the location city code.
		System.setProperty("baidu.location.city", "杭州市");
		QuotesMyCarModel car = new QuotesMyCarModel();
		car.setCsId(1001);
		car.setCurrentPrice("7.00");
		// A saved car with csId 1001 and a current price of 7.00; the car tab's red dot must
		// appear for it.
		car.insertCar(ctx);
		final Activity main = main();
		// The served tab ad renames the car tab to 车市.
		waitFor(() -> "车市".equals(text(main, R.id.home_menu_car).getText().toString()));
		waitFor(() -> main.findViewById(R.id.home_menu_car_rp).getVisibility() == View.VISIBLE);
		waitFor(() -> "1013".equals(PreferenceManager.getDefaultSharedPreferences(ctx).getString(CityRule.CITY_CODE_LOCATION, "")));

		main.findViewById(R.id.home_menu_car).performClick();
		waitForIdle();
		WebView web = (WebView) main.findViewById(R.id.fragment_layout_webview);
		assertTrue(web.isShown());
		assertEquals(StubServer.url("ad_page.html"), shadowOf(web).getLastLoadedUrl());
		assertEquals("车市", text(main, R.id.title_layout).getText().toString());
		// Links other than the tab's own page are not loaded in the WebView. They open in the
		// browser activity with WEBFragment as the source.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/other"));
		Intent other = started(main, ActivitiesActivity.class);
		assertEquals("http://127.0.0.1/other", other.getStringExtra("url"));
		assertEquals("WEBFragment", other.getStringExtra("from"));
	}

	@Test
	public void examTabCountsAdsAndLaunchers() throws Exception {
		// awaitBank runs first, and C1C2C3 is the car type the expected size below is computed
		// for.
		awaitBank();
		startServer();
		Prefs.saveCarType(ctx, "C1C2C3");
		final Activity main = main();
		waitFor(() -> main.findViewById(R.id.exam_banner).getVisibility() == View.VISIBLE);
		final GridView icons = (GridView) main.findViewById(R.id.exam_service_category);
		waitFor(() -> icons.getAdapter() != null);
		assertEquals(4, icons.getCount());
		// The size extra is missing until the counts have loaded, so the random launcher is
		// clicked until it carries one. The next click then checks it against Utils.getQesSize for
		// C1C2C3 and subject one.
		waitFor(() -> {
			main.findViewById(R.id.exam_layout_random).performClick();
			return started(main, RadomPracticeQesPagerActivity.class).getSerializableExtra("size") != null;
		});
		main.findViewById(R.id.exam_layout_random).performClick();
		assertEquals(Utils.getQesSize(ctx, "C1C2C3", 1), started(main, RadomPracticeQesPagerActivity.class).getSerializableExtra("size"));
		main.findViewById(R.id.exam_layout_error_qes).performClick();
		assertEquals(ctx.getString(R.string.error_setting_null), ShadowToast.getTextOfLatestToast());
		// Here the error-question entry only shows the error_setting_null toast and starts no
		// activity.
		assertNull(shadowOf(main).getNextStartedActivity());

		// The default passed to getIntExtra is -1, so the traffic-sign row, which expects -1,
		// passes whether or not the extra is set, and it checks only the class.
		Object[][] launchers = { { R.id.exam_layout_order, OrderPracticeQesPagerActivity.class, "questionListType", 1 },
				{ R.id.exam_layout_week_exam, WeekFinaleQesPagerActivity.class, "questionListType", 5 },
				{ R.id.exam_layout_zhenti, ZhentiStudyActivity.class, "subject", 1 },
				{ R.id.exam_layout_simulation, SimulationExamActivity.class, "subject", 1 },
				{ R.id.exam_layout_jiaotong, TraficSignAndMarkCategoryActivity.class, "subject", -1 },
				{ R.id.exam_txt_pre_knowledge, ExpandableAnimListActivity.class, "content", 0 },
				{ R.id.exam_txt_exam_success, ExpandableAnimListActivity.class, "content", 5 },
				{ R.id.exam_txt_get_licence, ExpandableAnimListActivity.class, "content", 1 },
				{ R.id.exam_txt_exam_new_man, ExpandableAnimListActivity.class, "content", 2 } };
		for (Object[] l : launchers) {
			main.findViewById((Integer) l[0]).performClick();
			assertEquals(l[3], started(main, (Class<?>) l[1]).getIntExtra((String) l[2], -1));
		}
		// Choosing subject four changes the subject the order launcher passes from 1 to 4.
		main.findViewById(R.id.exam_layout_subject_four).performClick();
		main.findViewById(R.id.exam_layout_order).performClick();
		assertEquals(4, started(main, OrderPracticeQesPagerActivity.class).getIntExtra("subject", 0));

		// subject one is chosen before subject two's videos come; they are kept for subject two
		main.findViewById(R.id.exam_layout_subject_two).performClick();
		main.findViewById(R.id.exam_layout_subject_one).performClick();
		final View loading = main.findViewById(R.id.loading_view_layout);
		// Once the loading view is gone, going back to subject two shows the videos that came,
		// with module one hidden.
		waitFor(() -> loading.getVisibility() == View.GONE);
		main.findViewById(R.id.exam_layout_subject_two).performClick();
		final GridView videos = (GridView) main.findViewById(R.id.exam_gridview_two_three);
		assertTrue(videos.getCount() > 0);
		assertFalse(main.findViewById(R.id.exam_layout_module_one).isShown());
		// The first video opens its detail page with subject 2.
		videos.performItemClick(null, 0, 0);
		assertEquals(2, started(main, VideoStudyDetailActivity.class).getIntExtra("subject", 0));
		icons.performItemClick(null, 0, 0);
		assertEquals(StubServer.url("ad_page.html"), started(main, ActivitiesActivity.class).getStringExtra("url"));
	}

	@Test
	public void findBlocksFromServedAds() throws Exception {
		startServer();
		final Activity main = main();
		main.findViewById(R.id.home_menu_find).performClick();
		waitForIdle();
		final GridView tools = (GridView) main.findViewById(R.id.find_frag_list);
		final ViewGroup blocks = (ViewGroup) main.findViewById(R.id.custom_layout);
		// Four tools and two custom blocks come from two separate endpoints, so both counts are
		// polled together.
		waitFor(() -> tools.getCount() == 4 && blocks.getChildCount() == 2);
		assertEquals("实用工具", text(main, R.id.find_ad_box_title).getText().toString());
		assertFalse(main.findViewById(R.id.find_content_empty).isShown());
		View block = blocks.getChildAt(0);
		assertEquals("驾校推荐", ((TextView) block.findViewById(R.id.find_ad_custom_title)).getText().toString());
		block.findViewById(R.id.find_ad_custom_1).performClick();
		assertEquals(StubServer.url("ad_page.html"), started(main, ActivitiesActivity.class).getStringExtra("url"));

		// no tools, then a category: the empty view stays hidden
		StubServer.register("driver_ad_toolbox_list", p -> "");
		StubServer.register("driver_ad_toolbox_category", p -> {
			// The category answer is held back 300 ms so that it arrives after the empty tool
			// list. All three ads share one icon URL.
			Thread.sleep(300);
			String ads = "";
			for (int i = 1; i <= 3; i++) {
				ads += "<ad ad_id=\"" + i + "\" title=\"校" + i + "\" click_type=\"0\" pic_url=\"" + StubServer.url("ad_icon_1.png") + "\"/>";
			}
			return "<category title=\"驾校推荐\">" + ads + "</category>";
		});
		// the cached categories' time forgotten, so that the server sends the new one
		PrefTools.setTimestamp(ctx, "driver_ad_toolbox_category", "0");
		// A new main activity reads the endpoints as they were just registered.
		final Activity later = main();
		later.findViewById(R.id.home_menu_find).performClick();
		waitForIdle();
		final ViewGroup laterBlocks = (ViewGroup) later.findViewById(R.id.custom_layout);
		// One category block comes, and the empty view stays hidden even though the tool list is
		// empty.
		waitFor(() -> laterBlocks.getChildCount() == 1);
		assertFalse(later.findViewById(R.id.find_content_empty).isShown());
	}

	/**
	 * Keeps what the app hands to the share.
	 */
	@Implements(OnekeyShare.class)
	public static class ShadowOnekeyShare {
		/**
		 * The map is static, so the test reads what any shadowed instance recorded, under the keys
		 * title, link and text.
		 */
		static final Map<String, String> SHARED = new HashMap<String, String>();

		@Implementation
		protected void setTitle(String title) {
			SHARED.put("title", title);
		}

		@Implementation
		protected void setTitleUrl(String url) {
			SHARED.put("link", url);
		}

		@Implementation
		protected void setText(String text) {
			SHARED.put("text", text);
		}
	}

	/**
	 * Its own sandbox, for the shadow, without the stub server that the others' sandbox holds.
	 */
	@Test
	@org.robolectric.annotation.Config(shadows = ShadowOnekeyShare.class, instrumentedPackages = "cn.sharesdk.onekeyshare")
	public void settingsShareHandsOnTheAppsNameTextAndWebsite() {
		// The Config annotation gives this test the shadow and instruments the share package, so
		// the shadow's methods run in place of the real ones.
		Activity main = main();
		main.findViewById(R.id.home_menu_setting).performClick();
		waitForIdle();
		main.findViewById(R.id.set_share).performClick();
		assertEquals(ctx.getString(R.string.app_name), ShadowOnekeyShare.SHARED.get("title"));
		// The share text is the share_content string, a colon and the website URL; the same URL is
		// also the title link.
		assertEquals(ctx.getString(R.string.share_content) + ":" + Config.WEBSITE_URL, ShadowOnekeyShare.SHARED.get("text"));
		assertEquals(Config.WEBSITE_URL, ShadowOnekeyShare.SHARED.get("link"));
	}

	@Test
	public void eachSettingsEntryOpensItsTarget() throws Exception {
		startServer();
		Prefs.saveCarType(ctx, "C1C2C3");
		final Activity main = main();
		main.findViewById(R.id.home_menu_setting).performClick();
		waitForIdle();
		// Each entry's click must start its target activity, which is checked by class only.
		Object[][] entries = { { R.id.set_subject, ExamQuesSettingActivity.class }, { R.id.set_video_manager, VideoManagerActivity.class },
				{ R.id.set_privacy, PrivacyActivity.class }, { R.id.set_about, AboutActivity.class } };
		for (Object[] e : entries) {
			main.findViewById((Integer) e[0]).performClick();
			started(main, (Class<?>) e[1]);
		}
		main.findViewById(R.id.set_grade).performClick();
		// Grading opens this package's store page through a market: URI.
		assertEquals("market://details?id=" + ctx.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

		// The download entry first asks in a text dialog. Until the video list has come, the
		// second dialog is missing and the loop clicks again; once it appears it is confirmed and
		// the loop stops.
		waitFor(() -> {
			main.findViewById(R.id.set_download).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_button1).performClick();
			// on mobile data (Robolectric's network) once the list has come
			View sure = ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure);
			if (sure != null) {
				sure.performClick();
			}
			return sure != null;
		});
		// The video manager is opened with from set to 1.
		assertEquals(1, started(main, VideoManagerActivity.class).getIntExtra("from", 0));
	}

	/**
	 * Runs the tasks queued on the main looper without moving its clock forward.
	 */
	private void waitForIdle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
