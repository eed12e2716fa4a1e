/*
 * Drives the car request engines through NetTask against the stub server, which is started before
 * every test, and then checks each engine's parsed result data. The private run helpers start the
 * task on a separate thread, join it, and then idle the main looper, so the listener callback
 * lands in mCallback before it is read. The price-zone test reuses one task and one request object
 * across runs, so each run sees the page index and series id changed since the last one. The brand
 * test edits the on-disk cache file between two engines, so the second answer can be told apart
 * from a server reply.
 */
package com.android.cheyoohdriver.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.cheyoohdriver.AppTest;
import com.android.cheyoohdriver.model.car.CarBrandModel;
import com.android.cheyoohdriver.model.car.CarPriceRequestModel;
import com.android.cheyoohdriver.model.car.CarPriceZoneModel;
import com.android.cheyoohdriver.model.car.QuotesMyCarModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.car.CarDetailNetEngine;
import com.android.cheyoohdriver.network.engine.car.CarMasterBrandNetEngine;
import com.android.cheyoohdriver.network.engine.car.GetNewPriceNetEngine;
import com.android.cheyoohdriver.network.engine.car.PriceZoneNetEngine;
import com.android.cheyoohdriver.network.engine.car.SubmitAskPriceInfoNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.AskPriceResultData;
import com.android.cheyoohdriver.network.resultdata.car.CarDetailResultData;
import com.android.cheyoohdriver.network.resultdata.car.CarMasterBrandResultData;
import com.android.cheyoohdriver.network.resultdata.car.CarPriceZoneResultData;
import com.android.cheyoohdriver.network.resultdata.car.GetNewPriceResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.Config;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The car requests through their engines, NetTask and parsers against the stub server.
 */
public class CarNetTest extends AppTest {

	/**
	 * Name of the last listener callback ("success", "error" or "canceled"), or null when none
	 * arrived; run resets it before each task.
	 */
	private String mCallback;

	@Before
	public void setUp() throws Exception {
		// Every test here opens connections, so the stub server from AppTest must already be up.
		startServer();
	}

	/**
	 * Runs the task as the screens do, on its own thread, and returns the callback it made on the
	 * main looper.
	 */
	private String run(NetTask task) throws Exception {
		// Cleared first, so a task that reports nothing returns null rather than the previous
		// run's answer.
		mCallback = null;
		task.setListener(new NetTask.NetTaskListener() {

			@Override
			public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
				mCallback = "success";
			}

			@Override
			public void onTaskRunError(int tag) {
				mCallback = "error";
			}

			@Override
			public void onTaskRunCanceled(int tag) {
				mCallback = "canceled";
			}
		});
		// The join comes before idling because the callback is posted to the main looper; idling
		// first could run before the post and leave mCallback null.
		Thread thread = new Thread(task);
		thread.start();
		thread.join();
		shadowOf(Looper.getMainLooper()).idle();
		return mCallback;
	}

	/**
	 * Wraps the engine in a fresh NetTask with tag 0, for tests that don't rerun the task.
	 */
	private String run(BaseNetEngine engine) throws Exception {
		return run(new NetTask(ctx, engine, 0));
	}

	@Test
	public void priceZoneIsTheCitysCutsSortedAndPaged() throws Exception {
		CarPriceRequestModel request = new CarPriceRequestModel();
		request.setCityName("北京");
		request.setCarSeriesId("0");
		request.setSelectType(4);
		PriceZoneNetEngine engine = new PriceZoneNetEngine(request, "3");
		NetTask task = new NetTask(ctx, engine, 0);
		assertEquals("success", run(task));
		// Later assertions read this same reference after the task is rerun, so they expect each
		// run to refill this object rather than replace it.
		CarPriceZoneResultData result = (CarPriceZoneResultData) engine.getResultData();
		// Pages are zero-based. The first run leaves the page index unset and gets page 0 of 2,
		// with 4 entries here and 3 on page 1, so series "0" has 7 entries in all.
		assertEquals(0, result.getCurrentPage());
		assertEquals(2, result.getTotalPages());
		List<CarPriceZoneModel> page = result.getCarPriceZoneModels();
		assertEquals(4, page.size());
		// Each newPrice string is parsed as a float to check ascending order, which makes index 0
		// ("7.18") the lowest on the page.
		for (int i = 1; i < page.size(); i++) {
			assertTrue(Float.parseFloat(page.get(i - 1).getNewPrice()) <= Float.parseFloat(page.get(i).getNewPrice()));
		}
		assertEquals("7.18", page.get(0).getNewPrice());
		// The screen reruns the same task for the next page: its list holds that page alone.
		request.setPageIndex(1);
		assertEquals("success", run(task));
		assertEquals(1, result.getCurrentPage());
		assertEquals(3, result.getCarPriceZoneModels().size());

		// Series "104" narrows the list to one dealer. The page index goes back to 0 so that the
		// single match is on the page requested.
		request.setCarSeriesId("104");
		request.setPageIndex(0);
		// Only the list contents are checked for this run, not the callback name.
		run(task);
		assertEquals(1, result.getCarPriceZoneModels().size());
		assertEquals("北京飞达远航4S店", result.getCarPriceZoneModels().get(0).getDealerName());
	}

	@Test
	public void consultIsPostedAndItsQuoteIsTheNewPrice() throws Exception {
		QuotesMyCarModel car = new QuotesMyCarModel();
		car.setCsId(1005);
		// Dealer ids go as a comma-separated string with a trailing comma, the same form the price
		// query below takes for series ids.
		car.setDistributorIds("501,502,");
		car.setName("张三");
		car.setPhoneNumber("13800000000");
		car.setCityName("北京");
		SubmitAskPriceInfoNetEngine submit = new SubmitAskPriceInfoNetEngine(car, "1");
		assertEquals("success", run(submit));
		AskPriceResultData asked = (AskPriceResultData) submit.getResultData();
		// Error code 0 marks an accepted request; the activity model carries the offer title sent
		// back with it.
		assertEquals(0, asked.getErrorCode());
		assertEquals("询价成功 领取保养券", asked.getActivityModel().getTitle());

		GetNewPriceNetEngine prices = new GetNewPriceNetEngine("1005,1003,");
		assertEquals("success", run(prices));
		GetNewPriceResultData result = (GetNewPriceResultData) prices.getResultData();
		// The result is a map keyed by series id: two ids in give two entries out, each read with
		// get(id).
		assertEquals(2, result.getQuotesNewCarPrice().size());
		// The lower of the two dealers' prices: 13.68 less 501's discount of 0.80, or less the 1.50
		// of 502's offer on the style; 1003 was never asked.
		assertEquals("12.18", result.getQuotesNewCarPrice().get(1005).getNewPrice());
		assertEquals("8.58", result.getQuotesNewCarPrice().get(1003).getNewPrice());
	}

	@Test
	public void seriesListIsServedOnceThenReadFromTheCache() throws Exception {
		CarMasterBrandNetEngine engine = new CarMasterBrandNetEngine(ctx, "2", "1");
		assertEquals("success", run(engine));
		List<CarBrandModel> list = ((CarMasterBrandResultData) engine.getResultData()).getResultList();
		assertEquals(4, list.size());
		assertEquals(0, list.get(0).getType());
		assertEquals("飞达F6", list.get(1).getName());
		assertEquals(0, list.get(3).getBelongTo());

		// The server now answers "no update" with no items, so the list is the cached one.
		File cache = new File(Config.CACHE_DIR, "car_brand2");
		String xml = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
		Files.write(cache.toPath(), xml.replace("飞达F6", "飞达F6缓存").getBytes(StandardCharsets.UTF_8));
		// A new engine is built so that no result carries over in memory; the marked name can only
		// come from the file.
		CarMasterBrandNetEngine again = new CarMasterBrandNetEngine(ctx, "2", "1");
		assertEquals("success", run(again));
		list = ((CarMasterBrandResultData) again.getResultData()).getResultList();
		assertEquals(4, list.size());
		assertEquals("飞达F6缓存", list.get(1).getName());
	}

	@Test
	public void unknownSeriesIsAnErrorAnswerThatReachesTheListener() throws Exception {
		// An unknown series still reports "success". The server's error answer is parsed into
		// error code 1 and an error tip, and no result payload is set, instead of the task
		// reporting onTaskRunError.
		CarDetailNetEngine engine = new CarDetailNetEngine("999", "1");
		assertEquals("success", run(engine));
		CarDetailResultData result = (CarDetailResultData) engine.getResultData();
		assertEquals(1, result.getErrorCode());
		assertEquals("没有这个车系: 999", result.getErrorTip());
		assertNull(result.getResultData());
	}
}
