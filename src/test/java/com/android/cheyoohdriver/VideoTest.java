/*
 * Runs video and download screens against the stub HTTP server, which each test starts first.
 * Lists and downloads load off the main thread, so the tests poll with waitFor for up to 20 s and
 * then idle the main looper to run the UI updates those threads post. Download tests first
 * register models with DownloadManager; that queues DownloadService start intents on the
 * application, which the tests take one by one and hand to a service they build. The manager
 * screen and VideoDlModel.getAll both read the stored download models, so the asserts check the
 * screen and the store side by side.
 */
package com.android.cheyoohdriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.cheyoohdriver.activity.VideoManagerActivity;
import com.android.cheyoohdriver.activity.VideoStudyActivity;
import com.android.cheyoohdriver.activity.VideoStudyDetailActivity;
import com.android.cheyoohdriver.download.DownloadManager;
import com.android.cheyoohdriver.download.DownloadService;
import com.android.cheyoohdriver.download.VideoDlModel;
import com.android.cheyoohdriver.model.VideoStudyModel;
import com.android.cheyoohdriver.network.engine.VideoDlListNetEngine;
import com.android.cheyoohdriver.network.engine.cachestrategy.CacheStrategy;
import com.android.cheyoohdriver.network.resultdata.VideoDlListResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.service.DownloadApkService;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.Prefs;
import com.ggeye.siiyti.api.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Video lists served then cached, a video's detail, download all and the video manager, a failed
 * download, and APK downloads.
 */
public class VideoTest extends AppTest {

	private String text(View view, int id) {
		// Reads the text of a TextView found by id anywhere under the given view.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private GridView openList(int subject) throws Exception {
		// Opens the video list for a subject and waits until its grid has items, since the list
		// arrives from a background load.
		final Activity list = Robolectric.buildActivity(VideoStudyActivity.class, new Intent().putExtra("subject", subject)).setup().get();
		final GridView grid = (GridView) list.findViewById(R.id.tool_gridview);
		waitFor(() -> grid.getAdapter().getCount() > 0, 20000);
		return grid;
	}

	@Test
	public void videoListIsServedThenReadFromItsCacheWithTheServerStopped() throws Exception {
		startServer();
		Prefs.saveCarType(ctx, "A2B2");
		// Two runs with the same asserts: the first loads from the server, the second runs after
		// StubServer.stop and so must be served from the cache.
		for (int run = 0; run < 2; run++) {
			GridView grid = openList(2);
			assertEquals(3, grid.getAdapter().getCount());
			assertEquals("坡道定点停车和起步", ((VideoStudyModel) grid.getAdapter().getItem(0)).getName());
			assertEquals("曲线行驶", text(grid.getAdapter().getView(2, null, grid), R.id.tv_video_name));
			// The second run, with the server stopped, reads the list from its cache.
			StubServer.stop();
		}
		// Starts the server again so the test ends with it running.
		startServer();
	}

	@Test
	public void detailShowsItsTextsAndDownloadStateAndPlaysTheVideo() throws Exception {
		startServer();
		// A download entry for video 6 of size 1616 bytes; with nothing downloaded yet the detail
		// shows "0 B / " plus that size formatted.
		VideoDlModel dl = new VideoDlModel();
		dl.setId(6);
		dl.setSize("1616");
		ArrayList<VideoDlModel> dls = new ArrayList<VideoDlModel>();
		dls.add(dl);
		((CheyoohdriveApp) ctx).setNetVideoMap(dls);

		GridView grid = openList(3);
		grid.performItemClick(null, 0, 0);
		// The grid's context is the list activity, which recorded the detail intent.
		Intent intent = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
		View detail = Robolectric.buildActivity(VideoStudyDetailActivity.class, intent).setup().get().getWindow().getDecorView();
		assertEquals("起步", text(detail, R.id.tv_title));
		assertEquals("检查车辆后开左转向灯，观察后方，平稳起步。", text(detail, R.id.tv_request_content));
		assertEquals("不开转向灯或起步时车辆闯动，不合格。", text(detail, R.id.tv_criterion_content));
		assertEquals("先看后视镜，再松手刹，慢抬离合。", text(detail, R.id.tv_strategy_content));
		assertEquals(ctx.getString(R.string.download_tip), text(detail, R.id.tv_download_tip));
		assertEquals("0 B / " + Formatter.formatFileSize(ctx, 1616), text(detail, R.id.tv_size));

		ShadowVideoView video = shadowOf((VideoView) detail.findViewById(R.id.vv));
		// The detail plays the served URL of video 6 and has started it.
		assertEquals(StubServer.url("video_6.mp4"), video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void downloadAllThenDeleteOneAndClearAll() throws Exception {
		startServer();
		// Fetches the download list directly: the engine gets car type 0, the stored timestamp and
		// a cache strategy, and a plain thread running NetTask is joined for up to 20 s so the
		// result is ready.
		VideoDlListNetEngine engine = new VideoDlListNetEngine(ctx, 0);
		Map<String, String> params = new HashMap<String, String>();
		params.put("carType", "0");
		params.put("timestamp", Prefs.getTimestamp(ctx, 0));
		engine.setParams(params);
		engine.setCacheStrategy(new CacheStrategy(true));
		Thread thread = new Thread(new NetTask(ctx, engine, 0));
		thread.start();
		thread.join(20000);
		// As the settings' "download all" does.
		final DownloadManager manager = DownloadManager.newInstance(ctx);
		// Each model is stored and queued for download the way the settings screen does it; the
		// eight service starts used below come from this loop.
		for (VideoDlModel model : ((VideoDlListResultData) engine.getResultData()).getVideoDlList()) {
			model.setCarType("C1C2C3");
			manager.initModelState(model);
			manager.initFileSize(model);
		}
		View screen = Robolectric.buildActivity(VideoManagerActivity.class, new Intent().putExtra("from", 1)).setup().get().getWindow().getDecorView();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// Eight models are listed, and before the service runs the first one is waiting.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals(ctx.getString(R.string.download_waitting), text(list.getAdapter().getView(0, null, list), R.id.tv_video_state));

		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		// Hands the eight queued start intents to one service, in queue order, with start ids 1 to
		// 8.
		for (int id = 1; id <= 8; id++) {
			service.onStartCommand(shadowOf((Application) ctx).getNextStartedService(), 0, id);
		}
		// Polls the eighth stored model, so the last queued download has finished.
		waitFor(() -> VideoDlModel.getAll(ctx).get(7).getState() == VideoDlModel.STATE_FINISH, 20000);
		shadowOf(Looper.getMainLooper()).idle();
		// The expected size comes from the file the stub serves; the total line expects all eight
		// downloads to have this size, 8 × size.
		long size = new File("stubs/server/data/files/video_1.mp4").length();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("倒车入库", text(row, R.id.tv_video_name));
		assertEquals(ctx.getString(R.string.download_finish), text(row, R.id.tv_video_state));
		assertEquals(Formatter.formatFileSize(ctx, size) + " / " + Formatter.formatFileSize(ctx, size), text(row, R.id.tv_progress));
		assertEquals(View.GONE, row.findViewById(R.id.video_state).getVisibility());
		assertEquals(ctx.getString(R.string.download_finish) + " " + Formatter.formatFileSize(ctx, 8 * size), text(screen, R.id.tv_down_size));
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/video_1.mp4").toPath()), Files.readAllBytes(manager.getFile(1).toPath()));
		// The service stops itself once its queue is done.
		assertTrue(shadowOf(service).isStoppedBySelf());

		// A long click opens a confirm dialog whose first button deletes the video; idling then
		// runs the posted refresh, taking the list from 8 rows to 7.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(manager.getFile(1).exists());
		assertEquals(7, list.getAdapter().getCount());
		assertEquals(7, VideoDlModel.getAll(ctx).size());

		// Clear all uses the same confirm dialog; afterwards the list, the store and the download
		// directory are empty and the empty view shows.
		screen.findViewById(R.id.iv_clear_all).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, VideoDlModel.getAll(ctx).size());
		assertEquals(0, new File(Config.VIDEO_DOWNLOAD_DIR).list().length);
		assertTrue(screen.findViewById(R.id.tv_empty).isShown());
	}

	@Test
	public void failedDownloadShowsItsErrorLeavesNoFileAndCanBeRetried() throws Exception {
		startServer();
		final VideoDlModel model = new VideoDlModel();
		model.setId(9);
		// The test expects the download of video_9.mp4 to end in STATE_ERROR.
		model.setUrl(StubServer.url("video_9.mp4"));
		DownloadManager.newInstance(ctx).initModelState(model);
		Activity screen = Robolectric.buildActivity(VideoManagerActivity.class, new Intent().putExtra("from", 1)).setup().get();
		Robolectric.buildService(DownloadService.class, shadowOf((Application) ctx).getNextStartedService()).create().startCommand(0, 1);
		// Polls the same model object that was registered, so the service's state change is seen
		// on it directly.
		waitFor(() -> model.getState() == VideoDlModel.STATE_ERROR, 20000);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(ctx.getString(R.string.download_error), text(row, R.id.tv_video_state));
		// A failed download leaves no file behind.
		assertEquals(0, new File(Config.VIDEO_DOWNLOAD_DIR).list().length);
		// Tapping the row's state icon retries: the state goes back to waiting both on the model
		// and in the store.
		row.findViewById(R.id.video_state).performClick();
		assertEquals(VideoDlModel.STATE_WAITING, model.getState());
		assertEquals(VideoDlModel.STATE_WAITING, VideoDlModel.getAll(ctx).get(0).getState());
	}

	@Test
	public void apkIsDownloadedUnderItsNameOrOneFromItsUrl() throws Exception {
		startServer();
		byte[] apk = Files.readAllBytes(new File("stubs/server/data/files/ad_app.apk").toPath());
		// Two queued downloads: one with an explicit file name, and one with null, which falls
		// back to the last part of the URL, ad_app.apk.
		DownloadApkService.triggerDownload(ctx, StubServer.url("ad_app.apk"), "驾考助手.apk");
		DownloadApkService.triggerDownload(ctx, StubServer.url("ad_app.apk"), null);
		for (final String name : new String[] { "驾考助手.apk", "ad_app.apk" }) {
			// Takes the queued intents in trigger order, so each loop name matches the download it
			// waits for.
			Robolectric.buildService(DownloadApkService.class, shadowOf((Application) ctx).getNextStartedService()).create().startCommand(0, 1);
			waitFor(() -> new File(Config.APK_DOWNLOAD_DIR, name).exists(), 20000);
			assertArrayEquals(apk, Files.readAllBytes(new File(Config.APK_DOWNLOAD_DIR, name).toPath()));
		}
	}
}
