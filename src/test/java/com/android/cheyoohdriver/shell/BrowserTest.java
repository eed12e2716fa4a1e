/*
 * Exercises the in-app browser and the ad routes by calling the WebView's client callbacks by hand
 * through Robolectric shadows, since no page really loads here. Each test builds its own
 * activities. Only the tests whose screens fetch data call startServer. The started helper returns
 * the intent of the activity a click launched and checks its class. The ad helper builds an ad
 * model from a map of attribute names, so each click type can be tried with a chosen link.
 */
package com.android.cheyoohdriver.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyoohdriver.activity.AboutActivity;
import com.android.cheyoohdriver.activity.ActivitiesActivity;
import com.android.cheyoohdriver.activity.BActivity;
import com.android.cheyoohdriver.activity.ExamQuesSettingActivity;
import com.android.cheyoohdriver.activity.ExpandableAnimListActivity;
import com.android.cheyoohdriver.activity.HomeActivity;
import com.android.cheyoohdriver.activity.MainActivity;
import com.android.cheyoohdriver.activity.SubjectIndexActivity;
import com.android.cheyoohdriver.activity.VideoStudyActivity;
import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.network.resultdata.BottomADViewBaseResultData;
import com.android.cheyoohdriver.service.DownloadApkService;
import com.android.cheyoohdriver.utils.ADEventUtil;
import com.android.cheyoohdriver.view.ScrollTextView;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The in-app browser (title, reload, share and its report, the expired alert), ad clicks of each
 * type and the scrolling text ad, the legacy home list with its ad rows and menu, and the static
 * pages.
 */
public class BrowserTest extends ShellTestBase {

	@Test
	public void browserTitleShareReportedThenReloadAndExpiredAlertCloses() throws Exception {
		startServer();
		final String home = StubServer.url("ad_page.html");
		Activity browser = Robolectric.buildActivity(ActivitiesActivity.class,
				new Intent(ctx, ActivitiesActivity.class).putExtra("url", home)).setup().get();
		final WebView web = (WebView) browser.findViewById(R.id.browser_layout_webview);
		// The browser loads the url extra as soon as it starts.
		assertEquals(home, shadowOf(web).getLastLoadedUrl());
		web.loadUrl("about:blank");
		// After another page has been loaded, a click on the loading view reloads the url from the
		// extra, not the last one loaded.
		browser.findViewById(R.id.loading_view_layout).performClick();
		assertEquals(home, shadowOf(web).getLastLoadedUrl());
		// The title and page-finished callbacks are called directly: the received title replaces
		// the bar text, and a finished page hides the loading view.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "报名活动");
		shadowOf(web).getWebViewClient().onPageFinished(web, home);
		assertEquals("报名活动", ((TextView) browser.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, browser.findViewById(R.id.loading_view_layout).getVisibility());

		web.loadUrl("about:blank");
		// A share link in the cheyoohaction scheme, with its title and target URL-encoded. The
		// browser takes over the load, and once the share is handled it reloads the home page.
		// That reload may come later, so waitFor polls for it.
		String link = "cheyoohaction:shareUrl('" + URLEncoder.encode("报名活动", "UTF-8") + "','','"
				+ URLEncoder.encode("http://127.0.0.1/share?id=1", "UTF-8") + "')";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		waitFor(() -> home.equals(shadowOf(web).getLastLoadedUrl()));

		// An alert with the expired-or-cancelled message opens the app's hint dialog, and its
		// button finishes the browser with result code -1, which is RESULT_OK. The JsResult's
		// receiver does nothing, so confirming or cancelling it has no effect here.
		shadowOf(web).getWebChromeClient().onJsAlert(web, home, "活动已过期或已取消", new JsResult(r -> { }));
		ShadowDialog.getLatestDialog().findViewById(R.id.hint_dialog_button1).performClick();
		assertTrue(browser.isFinishing());
		assertEquals(-1, shadowOf(browser).getResultCode());
	}

	/**
	 * Every ad built here has ad_id "1". In the test below the click type picks the route: "0"
	 * opens the link in the browser, "1" starts the activity named by the link, and "2" downloads
	 * the linked apk.
	 */
	private AdvertisementModel ad(String clickType, String link) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("click_type", clickType);
		map.put("link_url", link);
		map.put("ad_id", "1");
		return AdvertisementModel.buildFromXmlMap(map);
	}

	@Test
	public void adClicksOfEachTypeAndTheScrollingTextAdShown() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The third argument reaches the browser as its from extra.
		ADEventUtil.gotoClickListenter(host, ad("0", "http://127.0.0.1/page"), "HomeActivity");
		Intent page = started(host, ActivitiesActivity.class);
		assertEquals("http://127.0.0.1/page", page.getStringExtra("url"));
		assertEquals("HomeActivity", page.getStringExtra("from"));
		ADEventUtil.gotoClickListenter(host, ad("1", AboutActivity.class.getName()), null);
		started(host, AboutActivity.class);
		ADEventUtil.gotoClickListenter(host, ad("2", "http://127.0.0.1/files/app.apk"), null);
		// Robolectric's network is mobile data: the download is confirmed first.
		ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_button1).performClick();
		// The confirmed download runs as a service rather than an activity.
		assertEquals(DownloadApkService.class.getName(), shadowOf(host).getNextStartedService().getComponent().getClassName());

		BottomADViewBaseResultData ads = new BottomADViewBaseResultData();
		ArrayList<AdvertisementModel> list = new ArrayList<AdvertisementModel>();
		list.add(ad("0", "http://127.0.0.1/first"));
		list.add(ad("0", "http://127.0.0.1/second"));
		ads.setBottomModels(list);
		// Two text ads with a display time of 1. Then 1.1 seconds of looper time moves past the
		// first ad, so a click on the scrolling text opens the second ad's link.
		ads.setDisplayTime(1);
		ScrollTextView scroll = new ScrollTextView(host, null);
		ADEventUtil.showTextAdScoll(host, scroll, ads, "BaseQesPagerActivity");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		scroll.performClick();
		assertEquals("http://127.0.0.1/second", started(host, ActivitiesActivity.class).getStringExtra("url"));
	}

	@Test
	public void legacyHomeRowsAdRowsAndMenu() throws Exception {
		startServer();
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.lisview);
		waitFor(() -> list.getCount() == 10);
		// Each row holds a list position, the activity it starts, the int extra read and its
		// expected value. The first row's empty key reads the default 0, so that row checks only
		// the class.
		Object[][] rows = { { 0, MainActivity.class, "", 0 }, { 1, SubjectIndexActivity.class, "subject", 1 },
				{ 3, VideoStudyActivity.class, "subject", 3 }, { 6, ExpandableAnimListActivity.class, "content", 2 } };
		for (Object[] r : rows) {
			list.performItemClick(null, (Integer) r[0], 0);
			assertEquals(r[3], started(home, (Class<?>) r[1]).getIntExtra((String) r[2], 0));
		}
		// Row 7 is an ad row from the served list and opens in the browser with HomeActivity as
		// its source; row 9 opens the about page.
		list.performItemClick(null, 7, 0);
		Intent ad = started(home, ActivitiesActivity.class);
		assertEquals(StubServer.url("ad_page.html"), ad.getStringExtra("url"));
		assertEquals("HomeActivity", ad.getStringExtra("from"));
		list.performItemClick(null, 9, 0);
		started(home, AboutActivity.class);
		((TitleBarLayout.TitleNaviItemsListener) home).onNaviItemClick(0);
		started(home, ExamQuesSettingActivity.class);
		((TitleBarLayout.TitleNaviItemsListener) home).onNaviItemClick(6);
		started(home, AboutActivity.class);
	}

	private WebView page(int flg) {
		Activity b = Robolectric.buildActivity(BActivity.class, new Intent(ctx, BActivity.class).putExtra("flg", flg)).setup().get();
		// The WebView is the first child of the first child of the content view.
		return (WebView) ((ViewGroup) ((ViewGroup) b.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void staticPageOfEachFlagAndOtherSchemesLeave() {
		WebView one = page(1);
		String first = shadowOf(one).getLastLoadedUrl();
		assertNotNull(first);
		// Flags 1 and 2 load different pages.
		assertNotEquals(first, shadowOf(page(2)).getLastLoadedUrl());
		// A tel: link is not loaded in the WebView; it is passed to a VIEW intent with the same
		// data.
		assertTrue(shadowOf(one).getWebViewClient().shouldOverrideUrlLoading(one, "tel:10086"));
		Intent dial = shadowOf((Activity) one.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		Activity b = (Activity) one.getContext();
		// A key other than back leaves the page open.
		b.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(b.isFinishing());
	}
}
