/*
 * UI tests of the car quotes screens, run under Robolectric against a stub server that is started
 * before each test. They cover the home's four tabs, the brand and series lists, a series' styles
 * and photo gallery, the series picker and the brand chooser, auto select with its filters and
 * paging, the price-reduction offers, an offer's page with its map, the gallery's other image
 * sets, and the retry views after a failure. Screens fetch on their own threads, so most steps go
 * through waitFor, which runs the main looper until a condition holds. until waits without running
 * it, so a race can be set up before results are delivered. Navigation is checked on the Intent
 * each screen starts, read through next, and open turns that Intent into the next screen to carry
 * on.
 */
package com.android.cheyoohdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyoohdriver.activity.car.CarBrandChooseActivity;
import com.android.cheyoohdriver.activity.car.CarBrandSelectActivity;
import com.android.cheyoohdriver.activity.car.CarDetailActivity;
import com.android.cheyoohdriver.activity.car.CarImagesActivity;
import com.android.cheyoohdriver.activity.car.CarQuotesMainActivity;
import com.android.cheyoohdriver.activity.car.GalleryActivity;
import com.android.cheyoohdriver.activity.car.PriceReduceDetailActivity;
import com.android.cheyoohdriver.activity.car.QuoteMapActivity;
import com.android.cheyoohdriver.activity.car.QuotesAskPriceActivity;
import com.android.cheyoohdriver.activity.car.VAOCityChooseActivity;
import com.android.cheyoohdriver.fragment.car.QuotesAutoSelectCarFragment;
import com.android.cheyoohdriver.fragment.car.QuotesMyCarFragment;
import com.android.cheyoohdriver.fragment.car.QuotesPriceZoneFragment;
import com.android.cheyoohdriver.fragment.car.QuotesSelectCarTypeFragment;
import com.android.cheyoohdriver.model.CityRule;
import com.android.cheyoohdriver.model.car.CarBrandModel;
import com.android.cheyoohdriver.model.car.CarMasterModel;
import com.android.cheyoohdriver.model.car.CarPriceZoneModel;
import com.android.cheyoohdriver.model.car.CarStyleModel;
import com.android.cheyoohdriver.model.car.PicModel;
import com.android.cheyoohdriver.model.car.QuotesMyCarModel;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.FileCache;
import com.android.cheyoohdriver.view.PinnedHeaderListView;
import com.android.cheyoohdriver.view.car.HorizontalListView;
import com.baidu.mapapi.map.MapView;
import com.ggeye.siiyti.api.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Car quotes against the stub server: the home's tabs, first-time guide and new-price dot; brands
 * and series; a series' styles and photos; the series picker and the brand chooser; auto select
 * by price, body and country; the price-reduction offers and an offer's page; the gallery's info
 * and mall sets and its retry.
 */
public class CarQuotesTest extends AppTest {

	@Before
	public void setUp() throws Exception {
		// Every test talks to the stub server; some stop it later and start it again through
		// retry.
		startServer();
	}

	/**
	 * The screens run their requests on threads of their own: runs the main looper, frames
	 * included, until the condition holds.
	 */
	@Override
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Deadline of 10 seconds of real time, not looper time.
		long end = System.currentTimeMillis() + 10000;
		do {
			// Moves the main looper's clock on by 20 ms and runs what falls due, frames included,
			// so results that worker threads post to the main thread reach the views.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			// Real sleep gives the worker threads time, since moving the looper's clock does not
			// speed their network calls.
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out");
	}

	/** The list's own adapter, without the header and footer rows. */
	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// With header or footer views the ListView wraps its adapter in a HeaderViewListAdapter
		// whose positions count those views. Unwrapping indexes the list's own rows from 0.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int count(ListView list) {
		// Returns -1 while the screen has set no adapter, so a wait on a count of 0 or more stays
		// false until the list is bound.
		return list.getAdapter() == null ? -1 : rows(list).getCount();
	}

	/** Taps the row at this position of the list's own rows. */
	private static void tap(ListView list, int position) {
		// performItemClick counts header views, so the row index is shifted. With one header,
		// tap(masters, 5) clicks position 6.
		int at = position + list.getHeaderViewsCount();
		// A real row view is built so the click listener receives a view; the position doubles as
		// the row id.
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
	}

	/** Once the list is laid out, scrolls it as a finger would until its last position shows. */
	private static void scrollToEnd(ListView list) {
		// Capped at 20 steps. getCount includes the footer, so the loop goes on until the footer
		// itself is visible, which is what triggers the next page.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			// Lets layout and any page that has just arrived settle before each scroll.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			list.scrollListBy(list.getHeight());
		}
	}

	private static Intent next(Activity activity) {
		// Takes the Intent off Robolectric's queue of started activities, so each call returns the
		// next one.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup drives the activity through create, start and resume to a visible state.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static Fragment page(FragmentActivity activity) {
		// The tab host's content frame holds the fragment of the current tab.
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** The text of the screen's title bar. */
	private static String titleOf(Activity activity) {
		// Takes the title bar's second child as its title TextView, so it depends on that layout's
		// child order.
		return ((TextView) ((ViewGroup) activity.findViewById(R.id.title_layout)).getChildAt(1)).getText().toString();
	}

	/** Opens the car quotes on tab i. */
	private CarQuotesMainActivity home(int tab) throws Exception {
		CarQuotesMainActivity main = Robolectric.buildActivity(CarQuotesMainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(R.id.carquotes_tab_host)).setCurrentTab(tab);
		// Runs the tab switch's fragment transaction before the caller looks at the page.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void homeHasFourTabsAGuideShownOnceAndTheMyCarTabMarksANewPrice() throws Exception {
		// The saved car has hasNewPrice true and is stored before the activity starts, so the
		// my-car tab draws its red dot from the start.
		QuotesMyCarModel car = new QuotesMyCarModel();
		car.setCsId(1001);
		car.setCityName("北京");
		car.setCurrentPrice("7.98");
		car.setNewPrice("7.18");
		car.setHasNewPrice(true);
		car.insertCar(ctx);
		ActivityController<CarQuotesMainActivity> controller = Robolectric.buildActivity(CarQuotesMainActivity.class).setup();
		CarQuotesMainActivity main = controller.get();
		FragmentTabHost host = (FragmentTabHost) main.findViewById(R.id.carquotes_tab_host);
		Class<?>[] pages = { QuotesSelectCarTypeFragment.class, QuotesAutoSelectCarFragment.class, QuotesPriceZoneFragment.class,
				QuotesMyCarFragment.class };
		int[] labels = { R.string.quotes_select_car_type, R.string.quotes_auto_select, R.string.quotes_reduce_price, R.string.quotes_my_cars };
		// For each tab, the tag equals its label string and the content frame holds the matching
		// fragment class.
		for (int i = 0; i < 4; i++) {
			host.setCurrentTab(i);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(ctx.getString(labels[i]), host.getCurrentTabTag());
			assertTrue(pages[i].isInstance(page(main)));
		}
		// The shadow gives access to each tab spec's indicator view, where the dot and the touch
		// target live.
		ShadowTabHost tabs = Shadow.extract(host);
		ShadowTabHost.ShadowTabSpec myCars = Shadow.extract(tabs.getSpecByTag(ctx.getString(R.string.quotes_my_cars)));
		View dot = myCars.getIndicatorAsView().findViewById(R.id.iv_red_point);
		assertEquals(View.VISIBLE, dot.getVisibility());

		// The first touch on 条件选车 lays its guide over the screen, once; a tap takes it away.
		ShadowTabHost.ShadowTabSpec autoSelect = Shadow.extract(tabs.getSpecByTag(ctx.getString(R.string.quotes_auto_select)));
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.layout_activity_carquotes).getParent();
		// The child count before any touch; the guide, once added, sits at exactly this index.
		int children = frame.getChildCount();
		// A bare ACTION_UP at the origin is enough to trigger the indicator's touch handling.
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
		autoSelect.getIndicatorAsView().dispatchTouchEvent(up);
		View guide = frame.getChildAt(children);
		assertEquals(R.drawable.auto_select_guide, shadowOf(guide.getBackground()).getCreatedFromResId());
		guide.performClick();
		// A second touch after the guide was tapped away adds nothing, so the frame is back to its
		// first child count.
		autoSelect.getIndicatorAsView().dispatchTouchEvent(up);
		assertEquals(children, frame.getChildCount());

		// Asked again at the new price, the car has none left: back on the screen, the dot goes.
		QuotesMyCarModel.isExistCar(ctx, "1001", "北京").updateCarFromDB(ctx);
		// pause and resume make the screen look at the saved car again; with its new price
		// cleared, the dot is hidden.
		controller.pause().resume();
		assertEquals(View.GONE, dot.getVisibility());

		// The first back press only shows the exit toast and leaves the activity running; the
		// second one finishes it.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(ctx.getString(R.string.press_again_to_exit) + ctx.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void brandsAreListedUnderLettersAfterTheHotGridAndABannerAndLeadToASeriesDetail() throws Exception {
		CarQuotesMainActivity main = home(0);
		final PinnedHeaderListView masters = (PinnedHeaderListView) main.findViewById(R.id.list_view);
		// The list is ready once its banner header has been added.
		waitFor(() -> masters.getHeaderViewsCount() == 1);
		ListAdapter rows = rows(masters);
		// Row order is the section title, then the hot-brand grid, then the letter A, then the
		// first master. Only that master row is enabled.
		CarMasterModel hot = (CarMasterModel) rows.getItem(1);
		assertEquals("热门品牌", ((CarMasterModel) rows.getItem(0)).getName());
		assertEquals("安驰", hot.getHotList().get(0).getName());
		assertEquals("A", ((CarMasterModel) rows.getItem(2)).getName());
		assertEquals("安驰", ((CarMasterModel) rows.getItem(3)).getName());
		// Sections and the grid are no rows to tap; a master is.
		assertFalse(rows.isEnabled(0));
		assertFalse(rows.isEnabled(1));
		assertFalse(rows.isEnabled(2));
		assertTrue(rows.isEnabled(3));

		// A hot brand's cell opens its series as a master's row does.
		GridView grid = (GridView) rows.getView(1, null, masters).findViewById(R.id.gv_car);
		// The grid's cell 1 opens its series in the same list a master's row fills. That list has
		// 4 entries, its first a brand heading that cannot be tapped.
		grid.performItemClick(null, 1, 1);
		final ListView series = (ListView) main.findViewById(R.id.choose_car_by_brand_list_listview);
		waitFor(() -> count(series) == 4 && "恒星汽车".equals(((CarBrandModel) series.getAdapter().getItem(0)).getName()));
		assertFalse(series.getAdapter().isEnabled(0));

		// Tapping a master opens the side menu holding the series list, which is then refilled
		// with that master's series.
		tap(masters, 5);
		assertTrue(main.findViewById(R.id.id_menu).isShown());
		waitFor(() -> "飞达F6".equals(((CarBrandModel) series.getAdapter().getItem(1)).getName()));
		tap(series, 1);
		// The detail Intent carries the series id and name, the select-car origin and pageEnter
		// "1".
		Intent detail = next(main);
		assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("104", detail.getStringExtra("id"));
		assertEquals("飞达F6", detail.getStringExtra("name"));
		assertEquals(CarQuotesMainActivity.QUOTES_SELECT_CAR, detail.getIntExtra("from", -1));
		assertEquals("1", detail.getStringExtra("pageEnter"));
	}

	private CarDetailActivity detail(String id) throws Exception {
		// Builds the Intent as the select-car list does, then waits until the styles list has
		// rows.
		Intent intent = new Intent(ctx, CarDetailActivity.class).putExtra("id", id).putExtra("name", "安驰A3").putExtra("pageEnter", "1")
				.putExtra("from", CarQuotesMainActivity.QUOTES_SELECT_CAR);
		final CarDetailActivity detail = open(CarDetailActivity.class, intent);
		waitFor(() -> count((ListView) detail.findViewById(R.id.lv_cars)) > 0);
		return detail;
	}

	@Test
	public void aSeriesShowsItsYearsAndStylesAndItsPhotosOpenInTheGalleryAtTheOneTapped() throws Exception {
		CarDetailActivity detail = detail("101");
		// The photo count comes from the series' data: three pictures.
		assertEquals("3张图片", text(detail.getWindow().getDecorView(), R.id.tv_pic_count));
		HorizontalListView years = (HorizontalListView) detail.findViewById(R.id.lv_years);
		assertEquals("2025款", years.getAdapter().getItem(0));
		ListView styles = (ListView) detail.findViewById(R.id.lv_cars);
		assertEquals("1.5L", ((CarStyleModel) styles.getAdapter().getItem(0)).getName());
		assertEquals(3, count(styles));
		// Tapping the second year filters the styles from 3 to 2, with 1003 second.
		years.performItemClick(null, 1, 1);
		assertEquals(2, count(styles));
		assertEquals("1003", ((CarStyleModel) styles.getAdapter().getItem(1)).getId());

		// A style's button asks its price.
		styles.getAdapter().getView(1, null, styles).findViewById(R.id.action_ask).performClick();
		Intent ask = next(detail);
		assertEquals(QuotesAskPriceActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("1003", ask.getStringExtra("id"));
		assertEquals("北京", ask.getStringExtra("city"));
		assertEquals("1.5L 自动 舒适型", ask.getStringExtra("type"));
		assertEquals("8.58", ask.getStringExtra("price"));
		assertEquals(QuotesAskPriceActivity.FROM_CAR_DETAIL_SELECT_CAR, ask.getIntExtra("from", -1));

		// Robolectric only records the started Intent, so each following screen is opened by hand
		// from it.
		detail.findViewById(R.id.iv_car_pic).performClick();
		Intent photos = next(detail);
		final CarImagesActivity images = open(CarImagesActivity.class, photos);
		final GridView grid = (GridView) images.findViewById(R.id.gv_car_images);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		// Tapping cell 1 opens the gallery at that index; its title counts from 1, hence "2/3".
		grid.performItemClick(null, 1, 1);
		final GalleryActivity gallery = open(GalleryActivity.class, next(images));
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.gallery_layout_pager)).getCurrentItem());
		assertEquals("2/3", titleOf(gallery));

		// The car the gallery asks about is the year's first style.
		gallery.findViewById(R.id.tv_consult).performClick();
		Intent consult = next(gallery);
		assertEquals("1001", consult.getStringExtra("id"));
		assertEquals(QuotesAskPriceActivity.FROM_CAR_PICS_SELECT_CAR, consult.getIntExtra("from", -1));

		// A shown picture is kept in the cache, from which saving copies it.
		final String url = gallery.getIntent().<PicModel> getParcelableArrayListExtra("images").get(1).getUrl();
		// Saving needs the picture already in the file cache, so the test waits for a non-empty
		// cached file before tapping save.
		waitFor(() -> new FileCache(ctx).getFile(url).length() > 0);
		gallery.findViewById(R.id.gallery_layout_save).performClick();
		File saved = new File(Config.ROOT_DIR, "car_green.png");
		assertTrue(saved.length() > 0);
		assertEquals(ctx.getString(R.string.save_file_success_at, saved.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSeriesPickerStartsWithAllCarsAndReturnsTheSeriesTapped() throws Exception {
		final CarBrandSelectActivity picker = open(CarBrandSelectActivity.class, new Intent(ctx, CarBrandSelectActivity.class));
		final PinnedHeaderListView masters = (PinnedHeaderListView) picker.findViewById(R.id.list_view);
		waitFor(() -> count(masters) > 0);
		// In the picker the title bar is shown and the my-car entry is hidden.
		assertEquals(View.VISIBLE, picker.findViewById(R.id.title_layout).getVisibility());
		assertEquals(View.GONE, picker.findViewById(R.id.carprice_my_car).getVisibility());
		// Its first row is all cars, and no banner is asked for.
		assertEquals(1, masters.getHeaderViewsCount());
		assertEquals(ctx.getString(R.string.car_types), ((TextView) masters.getAdapter().getView(0, null, masters)).getText().toString());

		// Tapping a master loads its series, 5 rows; tapping the third returns that series' id and
		// name with RESULT_OK and finishes the picker.
		tap(masters, 3);
		final ListView series = (ListView) picker.findViewById(R.id.choose_car_by_brand_list_listview);
		waitFor(() -> count(series) == 5);
		tap(series, 2);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("102", result.getStringExtra(QuotesSelectCarTypeFragment.CAR_SERIES_ID));
		assertEquals("安驰S5", result.getStringExtra(QuotesSelectCarTypeFragment.CAR_SERIES_NAME));
	}

	/**
	 * Opens the brand chooser as its entry method does and waits for the level's list.
	 */
	private CarBrandChooseActivity chooser(int level) throws Exception {
		// startCarChoose needs a calling activity. The Intent it starts for a result is taken from
		// the caller's shadow and opened directly.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		CarBrandChooseActivity.startCarChoose(caller, level);
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		final CarBrandChooseActivity chooser = open(CarBrandChooseActivity.class, intent);
		waitFor(() -> count(list(chooser)) > 0);
		return chooser;
	}

	private static ListView list(FragmentActivity chooser) {
		// Each level swaps the fragment in the container, so pending transactions run first and
		// the list is looked up again on every call.
		chooser.getSupportFragmentManager().executePendingTransactions();
		View v = chooser.getSupportFragmentManager().findFragmentById(R.id.car_brand_choose_fragment).getView();
		return (ListView) v.findViewById(R.id.car_brand_choose_listview);
	}

	private static String[] result(Activity chooser) {
		// Decodes with the chooser's own static method and REQUEST_CODE, as a caller's
		// onActivityResult would.
		return CarBrandChooseActivity.getCarChooseResult(CarBrandChooseActivity.REQUEST_CODE, shadowOf(chooser).getResultCode(),
				shadowOf(chooser).getResultIntent());
	}

	@Test
	public void theBrandChooserGivesTheMasterAndTheBrandPickedAndBackDropsTheMasterLeft() throws Exception {
		final CarBrandChooseActivity chooser = chooser(CarBrandChooseActivity.VIEW_MULTI_LEVEL);
		// Row 0 is a letter section and cannot be tapped.
		assertFalse(list(chooser).getAdapter().isEnabled(0));
		tap(list(chooser), 3);
		waitFor(() -> "飞达汽车".equals(((CarMasterModel) list(chooser).getAdapter().getItem(0)).getName()));
		// Back from the brand level returns to the master list, which starts again with the letter
		// A.
		chooser.onBackClick();
		waitFor(() -> "A".equals(((CarMasterModel) list(chooser).getAdapter().getItem(0)).getName()));
		tap(list(chooser), 1);
		waitFor(() -> "安驰汽车".equals(((CarMasterModel) list(chooser).getAdapter().getItem(0)).getName()));
		// On the multi-level chooser a brand tap ends it. The result holds master and brand joined
		// by "##", the brand's picture path, and the brand id.
		tap(list(chooser), 1);
		assertTrue(chooser.isFinishing());
		String[] picked = result(chooser);
		assertEquals("安驰##安驰A3", picked[0]);
		assertTrue(picked[1].endsWith("car_blue.png"));
		assertEquals("101", picked[2]);

		// One level: the first pick is the result.
		CarBrandChooseActivity single = chooser(CarBrandChooseActivity.VIEW_SINGLE_LEVEL);
		// On the single-level chooser the master tapped is the result: name in slot 0, id in slot
		// 2.
		tap(list(single), 7);
		assertEquals("天宇", result(single)[0]);
		assertEquals("4", result(single)[2]);
	}

	@Test
	public void autoSelectFiltersByPriceBodyAndCountryAndPagesToTheEnd() throws Exception {
		CarQuotesMainActivity main = home(1);
		final ListView list = (ListView) main.findViewById(R.id.choose_car_auto_list_listview);
		// The saved default conditions yield 2 cars.
		waitFor(() -> count(list) == 2);
		assertEquals("8-12万", text(main.getWindow().getDecorView(), R.id.tv_price_select));
		assertEquals("三厢", text(main.getWindow().getDecorView(), R.id.tv_compartment_select));
		assertEquals("不限", text(main.getWindow().getDecorView(), R.id.tv_country_select));
		assertEquals("安驰A3", ((CarBrandModel) list.getAdapter().getItem(0)).getName());

		// The body-type grid offers 5 choices, with the current one, at index 1, marked selected.
		main.findViewById(R.id.layout_compartment_select).performClick();
		GridView options = (GridView) main.findViewById(R.id.lv_tools);
		assertEquals(View.VISIBLE, options.getVisibility());
		assertEquals(5, options.getAdapter().getCount());
		assertTrue(options.getAdapter().getView(1, null, options).isSelected());
		// Picking choice 0 closes the grid and reloads from the first page.
		options.getAdapter().getView(0, null, options).performClick();
		assertEquals(View.GONE, options.getVisibility());
		// Four on the first page; scrolled to its end, the footer asks for the second, the last.
		waitFor(() -> count(list) == 4);
		assertEquals(View.VISIBLE, main.findViewById(R.id.xlistview_footer_content).getVisibility());
		scrollToEnd(list);
		waitFor(() -> count(list) == 6);
		// A scroll at the last page must not ask for more. The sleep and idle give a wrongly
		// started request time to land, after which the count would no longer be 6.
		scrollToEnd(list);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, count(list));
		assertEquals("安驰E1", ((CarBrandModel) list.getAdapter().getItem(0)).getName());
		assertEquals("安驰S5", ((CarBrandModel) list.getAdapter().getItem(5)).getName());
		assertEquals(View.GONE, main.findViewById(R.id.xlistview_footer_content).getVisibility());

		// No header here, so position 2 is the third car. Its Intent has id 110, the auto-select
		// origin and pageEnter "2".
		list.performItemClick(null, 2, 2);
		Intent detail = next(main);
		assertEquals("110", detail.getStringExtra("id"));
		assertEquals(CarQuotesMainActivity.QUOTES_AUTO_SELECT, detail.getIntExtra("from", -1));
		assertEquals("2", detail.getStringExtra("pageEnter"));
	}

	private static String offer(ListView list, int position) {
		// The offer's id, which the assertions use to tell which sort or city the list holds.
		return ((CarPriceZoneModel) list.getAdapter().getItem(position)).getId();
	}

	@Test
	public void priceZoneSortsThePagedOffersOfTheCityAndSeriesChosen() throws Exception {
		CarQuotesMainActivity main = home(2);
		final QuotesPriceZoneFragment zone = (QuotesPriceZoneFragment) page(main);
		final ListView list = (ListView) main.findViewById(R.id.price_zone_list_listview);
		Button city = (Button) main.findViewById(R.id.btn_city);
		// The city button starts on 北京.
		assertEquals("北京", city.getText().toString());
		// Biggest cut first; the second page comes when the list is scrolled to its end.
		waitFor(() -> count(list) == 4);
		assertEquals("904", offer(list, 0));
		scrollToEnd(list);
		waitFor(() -> count(list) == 7);

		// Choosing the cheapest sort starts again from the first page: 4 rows, with 901 on top.
		main.findViewById(R.id.rl_price_zone_cheapest).performClick();
		waitFor(() -> count(list) == 4 && "901".equals(offer(list, 0)));

		city.performClick();
		Intent choose = next(main);
		assertEquals(VAOCityChooseActivity.class.getName(), choose.getComponent().getClassName());
		CityRule shanghai = new CityRule(CityRule.TYPE_CITY);
		shanghai.setName("上海");
		// Delivers the city chooser's result directly; the button shows the new city and the list
		// reloads with 909 on top.
		shadowOf(main).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("city", shanghai));
		assertEquals("上海", city.getText().toString());
		waitFor(() -> count(list) == 4 && "909".equals(offer(list, 0)));

		main.findViewById(R.id.btn_car_brand).performClick();
		Intent series = next(main);
		assertEquals(CarBrandSelectActivity.class.getName(), series.getComponent().getClassName());
		// The series picker's result uses the keys carSeriesId and carSeriesName; with series 104
		// the list holds only offer 908.
		shadowOf(main).receiveResult(series, Activity.RESULT_OK,
				new Intent().putExtra("carSeriesId", "104").putExtra("carSeriesName", "飞达F6"));
		assertEquals("飞达F6", ((Button) main.findViewById(R.id.btn_car_brand)).getText().toString());
		waitFor(() -> count(list) == 1);
		assertEquals("908", offer(list, 0));

		// The offer's page gets that offer's id under SERIES_ID and the chosen city.
		list.performItemClick(null, 0, 0);
		Intent detail = next(main);
		assertEquals(PriceReduceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("908", detail.getStringExtra(PriceReduceDetailActivity.SERIES_ID));
		assertEquals("上海", detail.getStringExtra(PriceReduceDetailActivity.CITY));
	}

	/** Waits, without running the main looper, until the condition holds. */
	private static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Never runs the looper, so anything worker threads post to the main thread stays queued
		// until a later waitFor.
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The threads running a NetTask now. */
	private static int netTasks() {
		int n = 0;
		// Counts threads with a NetTask frame anywhere in their stack. The break counts each
		// thread once, and the count is only a snapshot.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (NetTask.class.getName().equals(frame.getClassName())) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	@Test
	public void aSortChosenWhileTheLastOneIsStillComingShowsItsOwnOffers() throws Exception {
		// Frames come only as the clock moves, so the wait animation cannot keep the looper busy.
		ShadowChoreographer.setPaused(true);
		// The latch holds back the answer to the first sort, selectType "1", until the second sort
		// has been answered.
		final CountDownLatch biggest = new CountDownLatch(1);
		final AtomicInteger asked = new AtomicInteger();
		final AtomicInteger answered = new AtomicInteger();
		StubServer.register("car_reduce_price", p -> {
			asked.incrementAndGet();
			if ("1".equals(p.get("selectType"))) {
				biggest.await(10, TimeUnit.SECONDS);
			}
			answered.incrementAndGet();
			// The offer id is 90 followed by the selectType, so the list shows which sort's answer
			// it kept: 901 for the held first sort.
			return "<page currentPage=\"0\" totalPages=\"1\"/><offer id=\"90" + p.get("selectType") + "\"/>";
		});
		CarQuotesMainActivity main = home(2);
		// The first sort's request is in the server and is blocked.
		waitFor(() -> asked.get() == 1);
		main.findViewById(R.id.rl_price_zone_cheapest).performClick();
		// The new sort's answer is read first, then the first sort's, before the looper runs again.
		until(() -> answered.get() == 1 && netTasks() == 1);
		biggest.countDown();
		// Both requests are done and, with the looper not run, both results are queued in the
		// order they arrived.
		until(() -> netTasks() == 0);
		final ListView list = (ListView) main.findViewById(R.id.price_zone_list_listview);
		// Once the looper runs, the list must show the new sort's offer, not 901 from the late
		// first one.
		waitFor(() -> count(list) == 1);
		assertEquals("904", offer(list, 0));
	}

	@Test
	public void anOfferShowsTheDealersOtherOffersEachAskedAboutItselfAndTheDealerOnTheMap() throws Exception {
		// Opened as the offers list does, with pageEnter "3".
		Intent intent = new Intent(ctx, PriceReduceDetailActivity.class).putExtra(PriceReduceDetailActivity.SERIES_ID, "908")
				.putExtra(PriceReduceDetailActivity.CITY, "上海").putExtra("pageEnter", "3");
		final PriceReduceDetailActivity detail = open(PriceReduceDetailActivity.class, intent);
		final ViewGroup rows = (ViewGroup) detail.findViewById(R.id.layout_container);
		// The dealer's other offers fill two rows in the container.
		waitFor(() -> rows.getChildCount() == 2);
		View page = detail.getWindow().getDecorView();
		assertEquals("2.0T 自动 旗舰型", text(page, R.id.tv_type_name));
		assertEquals("20.08万", text(page, R.id.tv_new_price));
		assertEquals("上海飞达新程4S店", text(page, R.id.tv_shop_name));
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_ad).getVisibility());

		String[] cars = { "1011", "1013" };
		// Each row's ask button sends its own car id and price, dealer 507, and the detail-item
		// origin.
		for (int i = 0; i < 2; i++) {
			assertEquals(cars[i].equals("1011") ? "1.4T 手动 时尚型" : "2.0T 四驱 豪华型", text(rows.getChildAt(i), R.id.tv_typeName));
			rows.getChildAt(i).findViewById(R.id.tv_car_ask_price).performClick();
			Intent ask = next(detail);
			assertEquals(cars[i], ask.getStringExtra("id"));
			assertEquals("507", ask.getStringExtra("disId"));
			assertEquals(cars[i].equals("1011") ? "10.28" : "27.38", ask.getStringExtra("price"));
			assertEquals(QuotesAskPriceActivity.FROM_CAR_REDUCE_DETAIL_ITEM, ask.getIntExtra("from", -1));
		}
		// The page's own ask button sends the offer's car, 1009, with the reduce-detail origin.
		page.findViewById(R.id.tv_car_ask_price).performClick();
		Intent ask = next(detail);
		assertEquals("1009", ask.getStringExtra("id"));
		assertEquals(QuotesAskPriceActivity.FROM_CAR_REDUCE_DETAIL, ask.getIntExtra("from", -1));

		// The location link opens the map, whose second child is a TextView showing the dealer's
		// address.
		page.findViewById(R.id.tv_shop_location).performClick();
		QuoteMapActivity map = open(QuoteMapActivity.class, next(detail));
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		assertEquals(2, mapView.getChildCount());
		assertEquals("上海市西郊路12号", ((TextView) mapView.getChildAt(1)).getText().toString());
	}

	@Test
	public void theGalleryShowsAnInfoOrAMallSetFetchedByItsIdAndRetriesASetNotFound() throws Exception {
		// An info set is fetched by its info id; the consult button stays hidden for it.
		Intent info = new Intent(ctx, GalleryActivity.class).putExtra(GalleryActivity.EXTRA_TYPE, GalleryActivity.TYPE_INFO_IMAGES)
				.putExtra(GalleryActivity.EXTRA_INFO_ID, "1").putExtra(GalleryActivity.EXTRA_CUR_INDEX, 2);
		final GalleryActivity infoGallery = open(GalleryActivity.class, info);
		waitFor(() -> ((ViewPager) infoGallery.findViewById(R.id.gallery_layout_pager)).getAdapter() != null);
		assertEquals("2/2", titleOf(infoGallery));
		assertEquals(View.GONE, infoGallery.findViewById(R.id.tv_consult).getVisibility());

		// A mall set is fetched by spType and spId; the title follows the pager, going from "1/2"
		// to "2/2".
		Intent mall = new Intent(ctx, GalleryActivity.class).putExtra(GalleryActivity.EXTRA_TYPE, GalleryActivity.TYPE_MALL_IMAGES)
				.putExtra("spType", "1").putExtra("spId", "1");
		final GalleryActivity mallGallery = open(GalleryActivity.class, mall);
		final ViewPager pager = (ViewPager) mallGallery.findViewById(R.id.gallery_layout_pager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("1/2", titleOf(mallGallery));
		pager.setCurrentItem(1);
		assertEquals("2/2", titleOf(mallGallery));

		// A set that fails to load: a tap on the retry asks the server for it again.
		final AtomicInteger asks = new AtomicInteger();
		// From here each mall-set request fails with code 1, and the test counts how often the
		// gallery asks.
		StubServer.register("mall_showimages", p -> {
			asks.incrementAndGet();
			throw new StubServer.Failure(1, "没有这组图片");
		});
		// After the first failed load the retry button shows; the tap must lead to a second
		// request.
		final View retry = open(GalleryActivity.class, mall).findViewById(R.id.wait_view_layout_button);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		retry.performClick();
		until(() -> asks.get() >= 2);
	}

	@Test
	public void aSeriesWithALoanAdShowsItsButtonAndAnUnknownSeriesTheRetryView() throws Exception {
		CarDetailActivity detail = detail("104");
		// Series 104 carries a loan ad, so the apply row and its button are shown.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_apply).getVisibility());
		assertEquals("申请购车贷款", ((TextView) detail.findViewById(R.id.bt_apply_loan)).getText().toString());

		// Series 999 fails to load: the retry view shows its failure text and the styles list is
		// hidden.
		Intent intent = new Intent(ctx, CarDetailActivity.class).putExtra("id", "999").putExtra("pageEnter", "1");
		final CarDetailActivity unknown = open(CarDetailActivity.class, intent);
		waitFor(() -> unknown.findViewById(R.id.wait_view_layout_button).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, unknown.findViewById(R.id.lv_cars).getVisibility());
		assertEquals(ctx.getString(R.string.loading_failed_retry), text(unknown.getWindow().getDecorView(), R.id.wait_view_layout_textview));
	}

	/** Once the retry view shows, starts the server again and taps the retry. */
	private void retry(final View root) throws Exception {
		// The server is started only after the failure is on screen, and before the tap, so the
		// retried request reaches it.
		waitFor(() -> root.findViewById(R.id.wait_view_layout_button).getVisibility() == View.VISIBLE);
		startServer();
		root.findViewById(R.id.wait_view_layout_button).performClick();
	}

	@Test
	public void afterTheServerFailsARetryShowsTheBrandsTheNextAutoSelectPageAndASeriesStyles() throws Exception {
		// Frames come only as the clock moves, so a wait animation left on screen cannot keep the
		// looper busy for ever.
		ShadowChoreographer.setPaused(true);
		// Stopped before the home opens, so the brand list's first load fails.
		StubServer.stop();
		final CarQuotesMainActivity main = home(0);
		retry(main.getWindow().getDecorView());
		final ListView masters = (ListView) main.findViewById(R.id.list_view);
		waitFor(() -> count(masters) > 0 && masters.getVisibility() == View.VISIBLE);

		((FragmentTabHost) main.findViewById(R.id.carquotes_tab_host)).setCurrentTab(1);
		waitFor(() -> main.findViewById(R.id.layout_compartment_select) != null);
		final ListView cars = (ListView) main.findViewById(R.id.choose_car_auto_list_listview);
		// Picks body type 0 as the auto-select test does, giving a first page of 4.
		main.findViewById(R.id.layout_compartment_select).performClick();
		GridView options = (GridView) main.findViewById(R.id.lv_tools);
		options.getAdapter().getView(0, null, options).performClick();
		waitFor(() -> count(cars) == 4);
		// Stopped again so the second page's request fails when the list is scrolled to its end.
		StubServer.stop();
		scrollToEnd(cars);
		retry(page(main).getView());
		// After the retry the second page is appended, 6 cars, and the list is shown again.
		waitFor(() -> count(cars) == 6 && cars.getVisibility() == View.VISIBLE);

		StubServer.stop();
		// Opened with only an id; the styles still load after the retry.
		CarDetailActivity detail = open(CarDetailActivity.class, new Intent(ctx, CarDetailActivity.class).putExtra("id", "101"));
		retry(detail.getWindow().getDecorView());
		final ListView styles = (ListView) detail.findViewById(R.id.lv_cars);
		waitFor(() -> count(styles) == 3 && styles.getVisibility() == View.VISIBLE);
	}

	@Test
	public void autoSelectStartsFromTheConditionsLastChosen() throws Exception {
		ActivityController<CarQuotesMainActivity> controller = Robolectric.buildActivity(CarQuotesMainActivity.class).setup();
		((FragmentTabHost) controller.get().findViewById(R.id.carquotes_tab_host)).setCurrentTab(1);
		final View page = controller.get().getWindow().getDecorView();
		// Waits for the first load to end before changing the price.
		waitFor(() -> page.findViewById(R.id.wait_view_layout).getVisibility() == View.GONE);
		page.findViewById(R.id.layout_price_select).performClick();
		GridView options = (GridView) page.findViewById(R.id.lv_tools);
		// Choice 7 of the price grid; the test waits until that load ends on the retry view.
		options.getAdapter().getView(7, null, options).performClick();
		waitFor(() -> page.findViewById(R.id.wait_view_layout_button).getVisibility() == View.VISIBLE);
		// Destroys the activity completely, so the next one cannot reuse its state.
		controller.pause().stop().destroy();

		CarQuotesMainActivity again = home(1);
		// A new activity starts with the price chosen before and the body type left as it was, so
		// the conditions are saved beyond the activity.
		assertEquals("50万以上", text(again.getWindow().getDecorView(), R.id.tv_price_select));
		assertEquals("三厢", text(again.getWindow().getDecorView(), R.id.tv_compartment_select));
	}
}
