/*
 * Checks where the splash screen leads. The splash helper builds the loading screen, lets three
 * seconds of looper time pass and asserts that it finished, so its caller only has to read the
 * next started activity. The ad test serves a splash ad from the stub server, reports the tap and
 * follows the ad page's back key.
 */
package com.android.cheyoohdriver.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.android.cheyoohdriver.activity.ActivitiesActivity;
import com.android.cheyoohdriver.activity.ExamQuesSettingActivity;
import com.android.cheyoohdriver.activity.LoadingActivity;
import com.android.cheyoohdriver.activity.MainActivity;
import com.android.cheyoohdriver.utils.Prefs;
import com.ggeye.siiyti.api.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The splash goes to the exam settings on a first run and to the main tabs once a car type and
 * city are stored; a tap on a served splash ad reports the click and opens its page, whose back
 * route then goes on.
 */
public class LoadingTest extends ShellTestBase {

	private Activity splash() {
		Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// If the screen has not left after these three seconds of looper time, the assertion below
		// fails.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		return splash;
	}

	@Test
	public void firstRunGoesToSettingsThenStoredSetupToMainTabs() {
		started(splash(), ExamQuesSettingActivity.class);
		// Both a car type and a city are stored before the second splash, which then goes to the
		// main tabs.
		Prefs.saveCarType(ctx, "C1C2C3");
		Prefs.saveCity(ctx, "北京", "1001");
		started(splash(), MainActivity.class);
	}

	@Test
	public void splashAdOpensItsPageAndBackGoesOn() throws Exception {
		startServer();
		// The server-side handler adds ids while the test polls from its own thread, so a
		// copy-on-write list lets the test read the list during adds.
		final List<String> clicks = new CopyOnWriteArrayList<String>();
		StubServer.register("driver_ad_click", params -> {
			clicks.add(params.get("adId"));
			return "";
		});
		final Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(() -> splash.findViewById(R.id.loading_iv_ad).getVisibility() == View.VISIBLE);
		splash.findViewById(R.id.loading_iv_ad).performClick();
		// A tap finishes the splash at once, and the served ad's id, 101, is reported afterwards.
		assertTrue(splash.isFinishing());
		waitFor(() -> clicks.contains("101"));
		Intent page = started(splash, ActivitiesActivity.class);
		assertEquals(StubServer.url("ad_page.html"), page.getStringExtra("url"));
		assertEquals("LoadingActivity", page.getStringExtra("from"));

		Activity browser = Robolectric.buildActivity(ActivitiesActivity.class, page).setup().get();
		// No car type is stored here, so back from a page opened by the splash goes on to the
		// settings, as a first run would, and closes the browser.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		started(browser, ExamQuesSettingActivity.class);
		assertTrue(browser.isFinishing());
	}
}
