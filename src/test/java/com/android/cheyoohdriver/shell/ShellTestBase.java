package com.android.cheyoohdriver.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.cheyoohdriver.AppTest;

/**
 * The shell's tests: they check the screens that a tap starts.
 */
public abstract class ShellTestBase extends AppTest {

	/** The next screen that the activity started, checked against the expected class. */
	protected Intent started(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
