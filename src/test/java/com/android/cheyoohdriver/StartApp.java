package com.android.cheyoohdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.WeekFinaleQes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: with the stub server running, opens the launcher activity of the manifest, as Android's launcher does, or the one
 * that -Dactivity names (with -Dextras=key:value,... as am start would), follows the screens it
 * starts, then prints the visible texts and saves target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = { StartApp.RealTabHost.class, StartApp.RealTabSpec.class })
public class StartApp extends AppTest {

	/**
	 * Robolectric's own TabHost shadow puts the tab indicators outside the TabWidget; the real
	 * TabHost lays them out as a device does.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Test
	public void start() throws Exception {
		startServer();
		// -Dcartype=C1C2C3 confirms the exam settings with that car type first, as a set-up app has;
		// -Dcity=北京:1001 stores the city.
		if (!System.getProperty("cartype", "").isEmpty()) {
			awaitBank();
			Prefs.saveCarType(ctx, System.getProperty("cartype"));
			WeekFinaleQes.newInstance(ctx).crateWeekFinalBySetting();
		}
		String[] city = System.getProperty("city", "").split(":");
		if (city.length == 2) {
			Prefs.saveCity(ctx, city[0], city[1]);
		}
		String name = System.getProperty("activity", "");
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
		if (name.isEmpty()) {
			name = ctx.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
		} else {
			intent = new Intent();
			for (String extra : System.getProperty("extras", "").split(",")) {
				String[] kv = extra.split(":", 2);
				if (kv.length == 2) {
					if (kv[1].matches("-?\\d+")) {
						intent.putExtra(kv[0], Integer.parseInt(kv[1]));
					} else {
						intent.putExtra(kv[0], kv[1]);
					}
				}
			}
		}
		intent.setClassName(ctx, name);
		Activity activity = null;
		for (int hop = 0; intent != null && hop < 5; hop++) {
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// Screens that load on a thread post back to the main looper: run it while they work.
			for (int i = 0; i < 10; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			}
			intent = shadowOf(activity).getNextStartedActivity();
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName());
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved target/screen.png");
	}

	private void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
