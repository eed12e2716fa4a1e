/*
 * Robolectric tests of ask price, my cars and the car city chooser, run against StubServer, which
 * is started before each test. The helpers save a car, open ask price through its entry method,
 * reach the dealer adapter behind the list headers, and fill in and submit the form. Background
 * loads post to the main looper, so checks wait with waitFor, which keeps running that looper.
 */
package com.android.cheyoohdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyoohdriver.activity.car.QuotesAskPriceActivity;
import com.android.cheyoohdriver.activity.car.QuotesMyCarActivity;
import com.android.cheyoohdriver.activity.car.VAOCityChooseActivity;
import com.android.cheyoohdriver.adapter.car.AskPriceAdapter;
import com.android.cheyoohdriver.adapter.car.VAOCityListAdapter;
import com.android.cheyoohdriver.adapter.car.VAOCitySearchWordsAdapter;
import com.android.cheyoohdriver.model.CityRule;
import com.android.cheyoohdriver.model.car.CityRuleList;
import com.android.cheyoohdriver.model.car.DistributorsModel;
import com.android.cheyoohdriver.model.car.QuotesMyCarModel;
import com.android.cheyoohdriver.network.engine.car.GetNewPriceNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.GetNewPriceResultData;
import com.android.cheyoohdriver.utils.PrefTools;
import com.ggeye.siiyti.api.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Ask price against the stub server (dealers, the form's checks, a submit, a city change), my cars,
 * and the car city chooser's served and cached list, located city and search.
 */
public class AskPriceTest extends AppTest {

	@Before
	public void setUp() throws Exception {
		// Started on the port of the app's server_url for each test, so every request in the test
		// reaches it.
		startServer();
	}

	/**
	 * Distributor ids are a comma-ended list such as "502,". hasNewPrice is true exactly when a
	 * new price is given.
	 */
	private static QuotesMyCarModel car(int id, String city, String dis, String price, String newPrice) {
		QuotesMyCarModel car = new QuotesMyCarModel();
		car.setCsId(id);
		car.setCityName(city);
		car.setDistributorIds(dis);
		car.setCsName("安驰A3");
		car.setType("1.5L 手动 舒适型");
		car.setCurrentPrice(price);
		car.setNewPrice(newPrice);
		car.setHasNewPrice(newPrice != null);
		return car;
	}

	/**
	 * Opens ask price for style 1001 in 北京 from the car detail page, as its entry method does,
	 * and waits for the dealers.
	 */
	private QuotesAskPriceActivity openAskPrice() throws Exception {
		// A plain Activity acts as the caller, so the intent started by the entry method can be
		// read back.
		Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
		QuotesAskPriceActivity.gotoAskPriceActivity(detail, "1001", "北京", "安驰A3", "1.5L 手动 舒适型", null, "7.98",
				QuotesAskPriceActivity.FROM_CAR_DETAIL_SELECT_CAR, "1", "0");
		final QuotesAskPriceActivity ask = Robolectric
				.buildActivity(QuotesAskPriceActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// Dealers load in the background; this waits until the adapter has rows.
		waitFor(() -> dealers(ask).getCount() > 0);
		return ask;
	}

	private static AskPriceAdapter dealers(Activity ask) {
		ListView list = (ListView) ask.findViewById(R.id.list_view);
		// The list carries header views, so its adapter wraps the AskPriceAdapter, which has to be
		// unwrapped.
		return (AskPriceAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static DistributorsModel dealer(Activity ask, int index) {
		return (DistributorsModel) dealers(ask).getItem(index);
	}

	private static void fill(Activity ask, String name, String phone) {
		((EditText) ask.findViewById(R.id.editTextTrueName)).setText(name);
		((EditText) ask.findViewById(R.id.editTextPhoneNumber)).setText(phone);
		// Sets both fields, then taps submit, so each call is one whole attempt.
		ask.findViewById(R.id.bt_submit).performClick();
	}

	@Test
	public void dealersAreListedByKindAndPreselectedWithTheOnesAskedBefore() throws Exception {
		// A car saved for 北京 with dealer 502 makes this visit a repeat ask.
		car(1001, "北京", "502,", "7.98", null).insertCar(ctx);
		QuotesAskPriceActivity ask = openAskPrice();
		assertEquals(4, dealers(ask).getCount());
		assertEquals("4S店", dealer(ask, 0).getName());
		// Row 0 is a kind title, not a dealer, and cannot be tapped.
		assertFalse(dealers(ask).isEnabled(0));
		assertEquals("北京安驰东方4S店", dealer(ask, 1).getName());
		// isChoose and isSelected are checked apart. Both dealer rows start chosen, but only row 3
		// carries isSelected once the car with dealer 502 is saved.
		assertTrue(dealer(ask, 1).isChoose());
		assertFalse(dealer(ask, 1).isSelected());
		assertEquals("北京顺通汽车城", dealer(ask, 3).getName());
		assertTrue(dealer(ask, 3).isChoose());
		assertTrue(dealer(ask, 3).isSelected());
		assertEquals("北京", ((TextView) ask.findViewById(R.id.tv_city)).getText().toString());

		// A tap on a row unpicks it; its mark goes.
		ListView list = (ListView) ask.findViewById(R.id.list_view);
		// The position counts the header views, so header count + 1 is dealer row 1.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		assertFalse(dealer(ask, 1).isChoose());
		// A freshly built row shows what the adapter now renders for that dealer: no mark and the
		// price in 万.
		View row = dealers(ask).getView(1, null, list);
		assertFalse(row.findViewById(R.id.iv_select).isSelected());
		assertEquals("7.18万", ((TextView) row.findViewById(R.id.new_price)).getText().toString());
	}

	@Test
	public void aNameNotInChineseAndABadPhoneNumberAreRefusedWithTheirTips() throws Exception {
		QuotesAskPriceActivity ask = openAskPrice();
		// "Tom" fails the Chinese-name check; the second attempt fails on a 7-digit phone number.
		fill(ask, "Tom", "13800000000");
		assertEquals(ctx.getString(R.string.agency_turename_tip), ShadowToast.getTextOfLatestToast());
		fill(ask, "张三", "1380000");
		assertEquals(ctx.getString(R.string.agency_phonenumber_tip), ShadowToast.getTextOfLatestToast());
		// No dialog and no saved car show that neither refused form was sent.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(QuotesMyCarModel.isExistCar(ctx, "1001", "北京"));
	}

	@Test
	public void aGoodFormIsStoredByTheServerShowsSuccessAndKeepsTheCar() throws Exception {
		final QuotesAskPriceActivity ask = openAskPrice();
		// Picks women, which reads back from the stored user info as gender 0.
		ask.findViewById(R.id.ll_women).performClick();
		fill(ask, "张三", "13800000000");
		// The submit button hides once the background request succeeds.
		waitFor(() -> ask.findViewById(R.id.bt_submit).getVisibility() == View.GONE);
		assertFalse(ask.findViewById(R.id.ll_women).isShown());
		// The success view is the list's second header.
		TextView ad = (TextView) ((ListView) ask.findViewById(R.id.list_view)).getAdapter().getView(1, null, null)
				.findViewById(R.id.btn_ad);
		assertEquals("询价成功 领取保养券", ad.getText().toString());
		// The dealer rows are cleared after a successful ask.
		assertEquals(0, dealers(ask).getCount());

		QuotesMyCarModel kept = QuotesMyCarModel.isExistCar(ctx, "1001", "北京");
		// Both dealers were chosen, so both ids are kept on the saved car.
		assertTrue(kept.getDistributorIds().contains("501,"));
		assertTrue(kept.getDistributorIds().contains("502,"));
		assertEquals("7.98", kept.getCurrentPrice());
		QuotesMyCarModel user = new QuotesMyCarModel();
		PrefTools.getAskUserInfo(user, ctx);
		assertEquals("张三", user.getName());
		assertEquals(0, user.getGender());

		// The server keeps the request: the lower of the two dealers' prices is the style's new price.
		GetNewPriceNetEngine prices = new GetNewPriceNetEngine("1001,");
		assertTrue(prices.getNetData(ctx));
		assertEquals("7.18", ((GetNewPriceResultData) prices.getResultData()).getQuotesNewCarPrice().get(1001).getNewPrice());
	}

	@Test
	public void anOfferAsksEachOfItsDealersOnceAndAnOfferWithoutADealerIsRefused() throws Exception {
		Activity offer = Robolectric.buildActivity(Activity.class).setup().get();
		// An offer passes its own dealer ids, "506,507", instead of loading dealers.
		QuotesAskPriceActivity.gotoAskPriceActivityWithDistributor(offer, "1009", "上海", "飞达F6", "2.0T 自动 旗舰型", null, "506,507", "20.08",
				QuotesAskPriceActivity.FROM_CAR_REDUCE_DETAIL, "3", "");
		final Activity ask = Robolectric.buildActivity(QuotesAskPriceActivity.class, shadowOf(offer).getNextStartedActivity()).setup().get();
		fill(ask, "张三", "13800000000");
		waitFor(() -> ask.findViewById(R.id.bt_submit).getVisibility() == View.GONE);
		// The ids come back comma-ended, each stored once.
		assertEquals("506,507,", QuotesMyCarModel.isExistCar(ctx, "1009", "上海").getDistributorIds());

		// An offer with null dealer ids has nothing to ask, and submitting it shows
		// not_select_dis.
		QuotesAskPriceActivity.gotoAskPriceActivityWithDistributor(offer, "1011", "上海", "飞达F6", "1.4T 手动 时尚型", null, null, "10.28",
				QuotesAskPriceActivity.FROM_CAR_REDUCE_DETAIL, "3", "");
		fill(Robolectric.buildActivity(QuotesAskPriceActivity.class, shadowOf(offer).getNextStartedActivity()).setup().get(), "张三", "13800000000");
		assertEquals(ctx.getString(R.string.not_select_dis), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dealersThatFailToLoadSaySo() throws Exception {
		// Stopping the server first makes the dealer load fail.
		StubServer.stop();
		Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
		QuotesAskPriceActivity.gotoAskPriceActivity(detail, "1001", "北京", "安驰A3", "1.5L 手动 舒适型", null, "7.98",
				QuotesAskPriceActivity.FROM_CAR_DETAIL_SELECT_CAR, "1", "0");
		final Activity ask = Robolectric.buildActivity(QuotesAskPriceActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// tv_empty may not exist until the failure view is set up, hence the null check.
		waitFor(() -> ask.findViewById(R.id.tv_empty) != null && ask.findViewById(R.id.tv_empty).isShown());
		assertEquals(ctx.getString(R.string.load_failed), ((TextView) ask.findViewById(R.id.tv_empty)).getText().toString());
	}

	@Test
	public void aCityPickedInTheCarCityChooserReloadsTheDealers() throws Exception {
		final QuotesAskPriceActivity ask = openAskPrice();
		// Tapping the city row starts the chooser, which is then built from that intent.
		ask.findViewById(R.id.layout_city).performClick();
		Intent choose = shadowOf(ask).getNextStartedActivity();
		assertEquals(VAOCityChooseActivity.class.getName(), choose.getComponent().getClassName());
		assertEquals(VAOCityChooseActivity.FROM_CAR_QUOTES, choose.getIntExtra("from", 0));

		VAOCityChooseActivity city = Robolectric.buildActivity(VAOCityChooseActivity.class, choose).setup().get();
		final ListView cities = (ListView) city.findViewById(R.id.vao_city_choose_listview);
		// The adapter appears only once the city list has loaded.
		waitFor(() -> cities.getAdapter() != null);
		int shanghai = 0;
		// Walks the rows until it reaches 上海.
		while (!"上海".equals(((CityRule) cities.getAdapter().getItem(shanghai)).getName())) {
			shanghai++;
		}
		cities.performItemClick(null, shanghai, shanghai);
		assertTrue(city.isFinishing());

		// Hands the chooser's result to the ask activity, as a return from the chooser would.
		shadowOf(ask).receiveResult(choose, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		// 上海 has one dealer, at row 1 after its kind title.
		waitFor(() -> dealers(ask).getCount() == 2);
		assertEquals("上海安驰浦江4S店", dealer(ask, 1).getName());
		assertEquals("上海", ((TextView) ask.findViewById(R.id.tv_city)).getText().toString());
		QuotesMyCarModel user = new QuotesMyCarModel();
		PrefTools.getAskUserInfo(user, ctx);
		// The picked city is also stored with the user's ask info.
		assertEquals("上海", user.getCityName());
	}

	@Test
	public void myCarsShowTheNewPriceMarkOpenAskPriceOnATapAndDeleteOnALongPress() throws Exception {
		// One car has a new price; the other has no dealers and a price of 0.00.
		car(1001, "北京", "501,", "7.98", "7.18").insertCar(ctx);
		car(1005, "上海", "", "0.00", null).insertCar(ctx);
		final Activity my = Robolectric.buildActivity(QuotesMyCarActivity.class).setup().get();
		final ListView list = (ListView) my.findViewById(R.id.my_car_listview);
		// Waits for both rows and for the list to be shown.
		waitFor(() -> list.getAdapter().getCount() == 2 && list.getVisibility() == View.VISIBLE);
		View marked = list.getAdapter().getView(0, null, list);
		assertEquals("7.18万", ((TextView) marked.findViewById(R.id.car_list_price)).getText().toString());
		assertEquals(View.VISIBLE, marked.findViewById(R.id.car_list_has_new_price).getVisibility());
		View plain = list.getAdapter().getView(1, null, list);
		assertEquals(ctx.getString(R.string.my_car_has_no_price), ((TextView) plain.findViewById(R.id.car_list_price)).getText().toString());
		assertEquals(View.GONE, plain.findViewById(R.id.car_list_has_new_price).getVisibility());

		// A tap takes the new price as the current one and asks again with the dealers asked before.
		list.performItemClick(marked, 0, 0);
		Intent ask = shadowOf(my).getNextStartedActivity();
		assertEquals(QuotesAskPriceActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals(QuotesAskPriceActivity.FROM_MY_CAR, ask.getIntExtra("from", 0));
		assertEquals("7.18", ask.getStringExtra("price"));
		assertEquals("501,", ask.getStringExtra("disId"));
		QuotesMyCarModel saved = QuotesMyCarModel.isExistCar(ctx, "1001", "北京");
		assertFalse(saved.isHasNewPrice());
		assertEquals("7.18", saved.getCurrentPrice());
		// No car is left with a new price once the only marked car has been opened.
		assertFalse(QuotesMyCarModel.hasNewPrice(ctx));

		// The long press opens a dialog, and its first button confirms the delete.
		list.getOnItemLongClickListener().onItemLongClick(list, plain, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_button1).performClick();
		assertEquals(ctx.getString(R.string.delete_car_success), ShadowToast.getTextOfLatestToast());
		assertNull(QuotesMyCarModel.isExistCar(ctx, "1005", "上海"));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void theCityListIsServedOnceThenReadFromItsCacheSearchedAndPicked() throws Exception {
		Intent intent = new Intent(ctx, VAOCityChooseActivity.class).putExtra("from", VAOCityChooseActivity.FROM_CAR_QUOTES)
				.putExtra("pageEnter", "3");
		// The located city is read from this system property; AppTest clears it after each test.
		System.setProperty("baidu.location.city", "深圳市");
		final VAOCityChooseActivity first = Robolectric.buildActivity(VAOCityChooseActivity.class, intent).setup().get();
		waitFor(() -> ((ListView) first.findViewById(R.id.vao_city_choose_listview)).getAdapter() != null);
		final VAOCityListAdapter rows = (VAOCityListAdapter) ((ListView) first.findViewById(R.id.vao_city_choose_listview)).getAdapter();
		// Row 0 is the GPS header, and row 1 is the located city's row.
		assertEquals("GPS定位城市", ((CityRule) rows.getItem(0)).getName());
		// Headers cannot be picked; a city can, and the location row once located in 深圳市 is the
		// list's 深圳.
		assertFalse(rows.isEnabled(0));
		assertEquals("B", ((CityRule) rows.getItem(2)).getName());
		assertFalse(rows.isEnabled(2));
		assertTrue(rows.isEnabled(3));
		// Location arrives later; 深圳市 is matched to the listed 深圳, code 440300, which can then be
		// picked.
		waitFor(() -> "440300".equals(((CityRule) rows.getItem(1)).getCityCode()));
		assertTrue(rows.isEnabled(1));
		System.clearProperty("baidu.location.city");

		// The server has nothing newer: the list is the cached one.
		File cache = new File(CityRuleList.CACHE_CAR_CITY_FLLE);
		String xml = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
		Files.write(cache.toPath(), xml.replace("北京", "北京缓存").getBytes(StandardCharsets.UTF_8));
		final VAOCityChooseActivity again = Robolectric.buildActivity(VAOCityChooseActivity.class, intent).setup().get();
		final ListView list = (ListView) again.findViewById(R.id.vao_city_choose_listview);
		waitFor(() -> list.getAdapter() != null);
		// Row 3 is the first city under the B header.
		assertEquals("北京缓存", ((CityRule) list.getAdapter().getItem(3)).getName());

		AutoCompleteTextView search = (AutoCompleteTextView) again.findViewById(R.id.vao_city_choose_search_edit);
		final VAOCitySearchWordsAdapter words = (VAOCitySearchWordsAdapter) search.getAdapter();
		// Pinyin initials "sh" match two cities, with 上海 first.
		search.setText("sh");
		waitFor(() -> words.getObjects().size() == 2);
		assertEquals("上海", words.getObjects().get(0).getName());
		// Picking index 1 returns 深圳 with result OK, and the CityRule travels under KEY_CITY.
		search.getOnItemClickListener().onItemClick(null, null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		CityRule picked = (CityRule) shadowOf(again).getResultIntent().getSerializableExtra(VAOCityChooseActivity.KEY_CITY);
		assertEquals("深圳", picked.getName());
		assertEquals("440300", picked.getCityCode());
	}
}
