/*
 * Robolectric tests of the About and Privacy screens. The About test checks the version label, the
 * channel toast on a long press and the website intent. It then stores a higher version code and
 * rebuilds the activity to check that the update marks show.
 */
package com.android.cheyoohdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.cheyoohdriver.activity.AboutActivity;
import com.android.cheyoohdriver.activity.PrivacyActivity;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.Utils;
import com.ggeye.siiyti.api.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * About shows the version, marks a newer stored version, tells the channel on a long press and
 * opens the website; Privacy shows its statement.
 */
public class AboutTest extends AppTest {

	@Test
	public void aboutShowsVersionChannelWebsiteAndUpdateMarks() throws Exception {
		// The start-up thread stores the app's own version code last. Waiting for it makes the
		// stored and current codes equal, so no update mark shows.
		awaitBank();
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(ctx.getString(R.string.cur_version) + "1.0",
				((TextView) about.findViewById(R.id.tv_cur_version)).getText().toString());
		assertEquals(View.GONE, about.findViewById(R.id.iv_update_mark).getVisibility());

		about.findViewById(R.id.rl_version).performLongClick();
		// A long press on the version row shows the build's channel as a toast.
		assertEquals("local", ShadowToast.getTextOfLatestToast());

		about.findViewById(R.id.tv_website).performClick();
		// The website is opened by starting an ACTION_VIEW intent, which Robolectric records
		// instead of running.
		Intent site = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://site.example", site.getDataString());

		// A stored code one higher than the app's makes a freshly built About activity show both
		// the notice and the mark.
		Prefs.setVersionCode(ctx, Utils.getVersionCode(ctx) + 1);
		Activity newer = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(View.VISIBLE, newer.findViewById(R.id.iv_update_notice).getVisibility());
		assertEquals(View.VISIBLE, newer.findViewById(R.id.iv_update_mark).getVisibility());
	}

	@Test
	public void privacyShowsItsStatement() {
		Activity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
		TextView text = (TextView) privacy.findViewById(R.id.tv_privacy);
		assertEquals(ctx.getString(R.string.privacy_content), text.getText().toString());
		assertTrue(text.isShown());
	}
}
