/*
 * Covers the exam settings and city chooser screens. The settings test picks a car type and fakes
 * the chooser's reply with receiveResult instead of running the chooser. It then saves and
 * delivers the resulting intent to a main tab activity through newIntent. The chooser tests wait
 * for the located-city row at position 1 to settle, either on the city from the
 * baidu.location.city property or on a failed fix. The search field's adapter is then checked for
 * search by pinyin.
 */
package com.android.cheyoohdriver.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.cheyoohdriver.activity.CityChooseActivity;
import com.android.cheyoohdriver.activity.ExamQuesSettingActivity;
import com.android.cheyoohdriver.activity.MainActivity;
import com.android.cheyoohdriver.adapter.CitySearchWordsAdapter;
import com.android.cheyoohdriver.utils.Prefs;
import com.ggeye.siiyti.api.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The exam settings save the chosen car type and city and return to the exam tab; without a city
 * nothing is saved. The city chooser's located row, a pick, and search by pinyin.
 */
public class SettingsTest extends ShellTestBase {

	@Test
	public void typeAndCityChosenSavedThenBackOnExamTab() throws Exception {
		awaitBank();
		final Activity setting = Robolectric.buildActivity(ExamQuesSettingActivity.class).setup().get();
		// The bus icon selects the type that is saved below as A1A3B1.
		setting.findViewById(R.id.iv_bus).performClick();
		setting.findViewById(R.id.bt_sure).performClick();
		assertEquals(ctx.getString(R.string.city_choose_tip), ShadowToast.getTextOfLatestToast());
		// Without a city, the sure button only shows the tip and stores no car type.
		assertEquals("", Prefs.getCarType(ctx));

		setting.findViewById(R.id.rl_city_choose).performClick();
		Intent pick = started(setting, CityChooseActivity.class);
		// The chooser's result is passed straight back, as if it had returned OK with 杭州 and code
		// 1013.
		shadowOf(setting).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("city_name", "杭州").putExtra("city_code", "1013"));
		assertEquals("杭州", ((TextView) setting.findViewById(R.id.tv_cur_city)).getText().toString());
		setting.findViewById(R.id.bt_sure).performClick();
		waitFor(() -> setting.isFinishing());
		assertEquals("A1A3B1", Prefs.getCarType(ctx));
		assertEquals("杭州", Prefs.getCityName(ctx));
		assertEquals("1013", Prefs.getCityCode(ctx));
		Intent main = started(setting, MainActivity.class);

		// A running tab activity is moved to the Settings tab first, so newIntent with the
		// settings screen's intent must switch it back to the exam tab.
		ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class).setup();
		tabs.get().findViewById(R.id.home_menu_setting).performClick();
		tabs.newIntent(main);
		waitFor(() -> true);
		assertTrue(((RadioButton) tabs.get().findViewById(R.id.home_menu_exam)).isChecked());
		assertFalse(((RadioButton) tabs.get().findViewById(R.id.home_menu_setting)).isChecked());
		assertTrue(tabs.get().findViewById(R.id.exam_layout_module_one).isShown());
	}

	@Test
	public void locatedCityRowIsPickable() throws Exception {
		// The located name 杭州市 comes back from the chooser as 杭州 with code 1013.
		System.setProperty("baidu.location.city", "杭州市");
		Activity city = Robolectric.buildActivity(CityChooseActivity.class).setup().get();
		ListView list = (ListView) city.findViewById(R.id.listview);
		ListAdapter adapter = list.getAdapter();
		// Row 1 becomes pickable once the location has resolved.
		waitFor(() -> adapter.isEnabled(1));
		list.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		assertEquals("杭州", shadowOf(city).getResultIntent().getStringExtra("city_name"));
		assertEquals("1013", shadowOf(city).getResultIntent().getStringExtra("city_code"));
	}

	@Test
	public void failedFixRowStaysUnpickableAndSearchByPinyin() throws Exception {
		Activity city = Robolectric.buildActivity(CityChooseActivity.class).setup().get();
		ListView list = (ListView) city.findViewById(R.id.listview);
		// With no located city set here, row 1 settles on code -2 and, like row 0, cannot be
		// picked.
		waitFor(() -> ((com.android.cheyoohdriver.model.CityRule) list.getAdapter().getItem(1)).getCityCode().equals("-2"));
		assertFalse(list.getAdapter().isEnabled(1));
		assertFalse(list.getAdapter().isEnabled(0));

		AutoCompleteTextView search = (AutoCompleteTextView) city.findViewById(R.id.city_choose_search_edit);
		CitySearchWordsAdapter words = (CitySearchWordsAdapter) search.getAdapter();
		// The pinyin prefix bei matches exactly one city, 北京, whose code 1001 becomes the result.
		search.setText("bei");
		waitFor(() -> words.getCount() == 1);
		assertEquals("北京", words.getObjects().get(0).getName());
		search.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals("1001", shadowOf(city).getResultIntent().getStringExtra("city_code"));
		// A search pick only sets the result and starts no activity.
		assertNull(shadowOf(city).getNextStartedActivity());
	}
}
