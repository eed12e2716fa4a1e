package com.android.cheyoohdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.Utils;
import com.ggeye.siiyti.api.R;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests. Robolectric gives each test a new application and data directory but
 * keeps the classes, so the app's singletons are dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Waits for CheyoohdriveApp's start-up thread, which copies the bank and stores the version
	 * code last.
	 */
	protected void awaitBank() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (Prefs.getVersionCode(ctx) < Utils.getVersionCode(ctx) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(Utils.getVersionCode(ctx), Prefs.getVersionCode(ctx));
	}

	/**
	 * Runs the main looper, without moving the clock, until the condition holds: the app's
	 * background work posts its results there.
	 */
	protected void waitFor(Callable<Boolean> done, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected void waitFor(Callable<Boolean> done) throws Exception {
		waitFor(done, 10000);
	}

	/**
	 * Starts the stub server on the port of the app's server setting.
	 */
	protected void startServer() throws Exception {
		StubServer.start(Uri.parse(ctx.getString(R.string.server_url)).getPort());
	}

	/**
	 * Config's folders were fixed by the first test, so each test's files are dropped after it,
	 * with the located city that a test may have set.
	 */
	@After
	public void dropSingletons() throws Exception {
		System.clearProperty("baidu.location.city");
		File root = new File("target/classes/com/android/cheyoohdriver");
		dropSingletons(root, "com.android.cheyoohdriver");
		delete(new File(Config.SDCARD_DIR));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	private void dropSingletons(File dir, String pkg) throws Exception {
		for (File f : dir.listFiles()) {
			String name = f.getName();
			if (f.isDirectory()) {
				dropSingletons(f, pkg + "." + name);
			} else if (name.endsWith(".class")) {
				Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false, getClass().getClassLoader());
				for (Field field : c.getDeclaredFields()) {
					int m = field.getModifiers();
					if (Modifier.isStatic(m) && !Modifier.isFinal(m) && field.getType() == c) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
		}
	}
}
