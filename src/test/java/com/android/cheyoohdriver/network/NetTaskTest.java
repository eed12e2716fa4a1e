/*
 * Runs engines through NetTask against the stub server and records each listener callback in calls
 * as a short token. One assertion on the joined string then checks both which callbacks fired and
 * in what order. run starts the task on its own thread and waits up to 20 seconds for it. It then
 * idles the main looper so the posted callback runs, and returns the engine on success or null
 * otherwise. Each test starts the server itself, and the cancel test also registers a slow handler
 * on StubServer, using two latches to cancel the task while the request is still pending.
 */
package com.android.cheyoohdriver.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.cheyoohdriver.AppTest;
import com.android.cheyoohdriver.model.VideoStudyModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.ShareActivitySuccessNetEngine;
import com.android.cheyoohdriver.network.engine.VideoInfoNetEngine;
import com.android.cheyoohdriver.network.engine.cachestrategy.VideoInfoCache;
import com.android.cheyoohdriver.network.engine.home.AdvertisementNetEngine;
import com.android.cheyoohdriver.network.resultdata.VideoInfoResultData;
import com.android.cheyoohdriver.network.resultdata.find.AdvertisementResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.Prefs;

import org.junit.Test;

import stubserver.StubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Requests through the engines, NetTask and the parsers against the stub server.
 */
public class NetTaskTest extends AppTest {

	/**
	 * What reached the listener, e.g. "ok0 " for a success with error code 0.
	 */
	private final StringBuilder calls = new StringBuilder();

	private BaseNetEngine run(NetTask task) throws Exception {
		// A one-element array lets the anonymous listener hand the engine back. It stays null
		// unless the success callback ran.
		final BaseNetEngine[] done = new BaseNetEngine[1];
		task.setListener(new NetTask.NetTaskListener() {
			public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
				// The parsed error code is appended, so a server-side refusal shows as "ok1 " and
				// stays distinct from "ok0 ".
				calls.append("ok").append(engine.getResultData().getErrorCode()).append(' ');
				done[0] = engine;
			}

			public void onTaskRunError(int tag) {
				calls.append("error ");
			}

			public void onTaskRunCanceled(int tag) {
				calls.append("canceled ");
			}
		});
		Thread thread = new Thread(task);
		thread.start();
		// The join is bounded at 20000 ms so a stuck task cannot hang the test; the looper is
		// idled afterward either way.
		thread.join(20000);
		shadowOf(Looper.getMainLooper()).idle();
		return done[0];
	}

	@Test
	public void adListRunTwiceHoldsItsAdsOnce() throws Exception {
		startServer();
		// The same task object runs twice, and the second result must still hold 4 models, not 8,
		// so a rerun must not append to the earlier list.
		NetTask task = new NetTask(ctx, new AdvertisementNetEngine(AdvertisementNetEngine.CMD_FIND_TOOLS_V4), 0);
		run(task);
		AdvertisementResultData data = (AdvertisementResultData) run(task).getResultData();
		assertEquals("ok0 ok0 ", calls.toString());
		assertEquals("实用工具", data.getListTitle());
		assertEquals(4, data.getModels().size());
		// Only the end of the picture URL is compared, which leaves the host part unchecked.
		assertTrue(data.getModels().get(0).getPicUrl().endsWith("/files/ad_icon_1.png"));
	}

	@Test
	public void videoListIsServedOnceThenReadFromItsCache() throws Exception {
		startServer();
		// Two passes, each with a fresh engine. Both must yield the same three videos and leave
		// the stored timestamp at StubServer.DATA_TIMESTAMP.
		for (int i = 0; i < 2; i++) {
			VideoInfoNetEngine engine = new VideoInfoNetEngine(ctx, 1, 2);
			Map<String, String> params = new HashMap<String, String>();
			params.put("subject", "2");
			params.put("carType", "1");
			// The timestamp is read from Prefs on each pass, so the second request sends the value
			// that the first pass stored.
			params.put("timestamp", Prefs.getTimestamp(ctx, 1, 2));
			engine.setParams(params);
			engine.setCacheStrategy(new VideoInfoCache(true, 1, 2));
			ArrayList<VideoStudyModel> videos = ((VideoInfoResultData) run(new NetTask(ctx, engine, 0)).getResultData()).getVideoInfoDatas();
			assertEquals(3, videos.size());
			assertEquals("坡道定点停车和起步", videos.get(0).getName());
			assertEquals(StubServer.DATA_TIMESTAMP, Prefs.getTimestamp(ctx, 1, 2));
		}
		assertEquals("ok0 ok0 ", calls.toString());
	}

	@Test
	public void refusedShareReportReachesTheListenerWithItsError() throws Exception {
		startServer();
		// An empty share link with tag 1 is refused by the server. That still arrives as a success
		// callback carrying error code 1 and its tip.
		BaseNetEngine engine = run(new NetTask(ctx, new ShareActivitySuccessNetEngine(""), 1));
		assertEquals("ok1 ", calls.toString());
		assertEquals("分享链接无效", engine.getResultData().getErrorTip());
	}

	@Test
	public void taskCancelledBeforeItsAnswerCallsBackOnlyCanceled() throws Exception {
		startServer();
		final CountDownLatch asked = new CountDownLatch(1);
		final CountDownLatch cancelled = new CountDownLatch(1);
		// The handler counts down asked when the request arrives, then blocks for up to 10 s until
		// cancel has been called. This makes the cancel land while the response is still pending.
		StubServer.register("test_slow_ads", params -> {
			asked.countDown();
			cancelled.await(10, TimeUnit.SECONDS);
			return "<ad title=\"x\"/>";
		});
		final NetTask task = new NetTask(ctx, new AdvertisementNetEngine("test_slow_ads"), 2);
		// The canceller waits for the request to reach the server, cancels the task, and then
		// releases the handler so the connection can complete. If interrupted, it cancels without
		// waiting.
		new Thread(() -> {
			try {
				asked.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			task.cancel();
			cancelled.countDown();
		}).start();
		run(task);
		// The reply comes after cancel, yet the only record is "canceled ": no success callback
		// follows it.
		assertEquals("canceled ", calls.toString());
	}
}
