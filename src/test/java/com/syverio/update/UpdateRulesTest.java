/*
 * Pins down single rules of ApiUtil, DownloaderManager, ToolUtil and StatUploadThread that the
 * end-to-end jobs depend on. These cover when a version check sends the checkout broadcast, and
 * how downloads treat saved records, missing sizes, ignored ranges and MD5 mismatches. They also
 * cover how dialogs, size strings and signs are formed, and that a failing stats upload stays off
 * the main thread. Most tests call one class directly, against the local UpdateServer or a
 * throwaway HttpServer on a random port. They then assert on recorded listener calls, files on
 * disk and the stats the server received. setUp resets the plug-in statics and initialises XGInfo
 * first.
 */
package com.syverio.update;

import static com.syverio.update.UpdateTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syverio.client.api.utils.HttpExecuteTask;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.update.download.DefaultDownloadStorage;
import com.syverio.update.download.DownloadInfo;
import com.syverio.update.download.DownloaderManager;
import com.syverio.update.download.StatUploadThread;
import com.syverio.update.listener.XGDownloadListener;
import com.syverio.update.listener.XGUpdateListener;
import com.syverio.update.model.ClientDownloadInfo;
import com.syverio.update.model.PatchInformation;
import com.syverio.update.model.UpdateInformation;
import com.syverio.update.util.ApiUtil;
import com.syverio.update.util.ConfigUtil;
import com.syverio.update.util.ToolUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.UpdateServer;

/** The rules of ApiUtil, DownloaderManager and ToolUtil that the update jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {

	private Application context;
	private UpdateServer server;
	/**
	 * A 3000-byte file the server offers as the new version; a test may overwrite it to change
	 * what is served.
	 */
	private File apk;

	@Before
	public void setUp() throws Exception {
		resetPlugin();
		context = RuntimeEnvironment.getApplication();
		XGInfo.init(context);
		server = UpdateServer.start(APP_KEY);
		apk = write(new File(context.getFilesDir(), "new.apk"), randomBytes(3000, 7));
	}

	@After
	public void tearDown() {
		UpdateServer.stop();
	}

	/** One version check from the given network; whether it sent the checkout broadcast. */
	private boolean checkout(int network, boolean firstRequest) throws Exception {
		// The network is made active without a broadcast, so only the direct httpPost below
		// performs a check.
		network(context, network, false);
		ApiUtil api = ApiUtil.getInstance(context);
		// Clearing the earlier answer lets the wait below tell when this request's answer has
		// arrived.
		api.setUpdateInformation(null);
		// Earlier broadcasts are dropped so the result reflects this check alone.
		shadowOf(context).clearBroadcastIntents();
		// The type string is "mobil" for mobile data and "wifi" otherwise; firstRequest is passed
		// through unchanged.
		api.httpPost(context, network == ConnectivityManager.TYPE_MOBILE ? "mobil" : "wifi", firstRequest);
		// the answer is handled on the request's own thread: wait until it has ended
		waitFor("the check's answer", () -> api.getUpdateInformation() != null
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(HttpExecuteTask.class::isInstance));
		// Runs any work the answer posted to the main thread before the broadcasts are read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(context).getBroadcastIntents().stream()
				.anyMatch(intent -> SYVERIOUpdateImpl.CHECK_UPDATE_ACTION.equals(intent.getAction()));
	}

	@Test
	public void apiUtilSendsTheCheckoutByTypeNetworkAndSpace() throws Exception {
		int mobile = ConnectivityManager.TYPE_MOBILE;
		int wifi = ConnectivityManager.TYPE_WIFI;
		freeSpace(100L << 20);
		server.setNewVersion("1", false, false, "2", "2.0", "", apk);
		// With first argument "1", a mobile check broadcasts only on the first request, while a
		// Wi-Fi check broadcasts either way.
		assertTrue(checkout(mobile, true));
		assertFalse(checkout(mobile, false));
		assertTrue(checkout(wifi, false));

		// With "0" and the third flag set, the first mobile request gets no broadcast but Wi-Fi
		// does; with the flag cleared, mobile broadcasts even on a later request.
		server.setNewVersion("0", false, true, "2", "2.0", "", apk);
		assertFalse(checkout(mobile, true));
		assertTrue(checkout(wifi, false));
		server.setNewVersion("0", false, false, "2", "2.0", "", apk);
		assertTrue(checkout(mobile, false));

		// a forced update without room for the APK: the exit dialog instead
		freeSpace(2000);
		server.setNewVersion("1", true, false, "2", "2.0", "", apk);
		assertFalse(checkout(mobile, false));
		// The no-space dialog is the latest alert raised during the check.
		ShadowAlertDialog noSpace = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Not enough storage space for this required update.", noSpace.getMessage().toString());
	}

	@Test
	public void md5MismatchDiscardsTheDownloadInsteadOfInstalling() throws Exception {
		freeSpace(100L << 20);
		server.setNewVersion("1", false, false, "2", "2.0", "", apk);
		assertTrue(checkout(ConnectivityManager.TYPE_WIFI, true));
		write(apk, randomBytes(3000, 8)); // the served file no longer has the version's MD5

		// The version answer from the check above is still held, so the download runs against it.
		UpdateManager.getInstance(context).startExecuteTotalUpdate();
		waitFor("the error toast", () -> "The update download failed".equals(ShadowToast.getTextOfLatestToast()));
		// A mismatch starts no installer, removes the downloaded v2.apk and clears the saved
		// download record.
		assertNull(shadowOf(context).getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "syverio/v2.apk").exists());
		assertNull(new DefaultDownloadStorage(context).getDownloadInfo());
		// Both stats are still sent for the failed download.
		waitFor("the stats", () -> server.stats().size() == 2);
	}

	/** Records the download's progress values and the finished file's name, or "error N". */
	private static XGDownloadListener recorder(List<Integer> progress, List<String> done) {
		return new XGDownloadListener() {
			public void startDownload(Context c, UpdateInformation pi) {}
			public void onDownloading(Context c, int value) { progress.add(value); }
			public void onDownloadComplete(Context c, String name, String md5, long size) { done.add(name); }
			// Errors go into the same list as file names, so a waiting test ends on either
			// outcome.
			public void onDownloadError(Context c, int errorCode) { done.add("error " + errorCode); }
		};
	}

	/**
	 * A minimal answer carrying only the version code and a new APK size of 3000 bytes, the size
	 * of the files served in these tests.
	 */
	private static UpdateInformation version(String versionCode) {
		PatchInformation patch = new PatchInformation();
		patch.setVersionCode(versionCode);
		patch.setNewApkSize(3000);
		UpdateInformation information = new UpdateInformation();
		information.setPatchInformation(patch);
		return information;
	}

	@Test
	public void downloaderManagerDoesNotResumeAnotherVersionsRecord() {
		DownloadInfo saved = new DownloadInfo();
		saved.setVersionCode("1");
		saved.setPosition(5000);
		saved.setFilepath("/sdcard/syverio/v1.apk");
		new DefaultDownloadStorage(context).saveDownloadInfo(saved);

		// The saved record is for version 1, so for version 2 the manager starts at 0 with no path
		// and overwrites the stored record.
		DownloaderManager manager = new DownloaderManager(context, version("2"));
		assertEquals(0, manager.getDownloadInfo().getPosition());
		assertNull(manager.getDownloadInfo().getFilepath());
		assertEquals("2", new DefaultDownloadStorage(context).getDownloadInfo().getVersionCode());
	}

	@Test
	public void progressStaysAPercentageWhenTheSizeIsUnknown() throws Exception {
		// the manager's size request fails; the download's own one succeeds
		byte[] file = randomBytes(3000, 9);
		// Counts HEAD requests so that only the first one fails.
		AtomicInteger heads = new AtomicInteger();
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/f.apk", exchange -> {
			boolean head = "HEAD".equals(exchange.getRequestMethod());
			if (head && heads.getAndIncrement() == 0) {
				// Status 500 with length -1, meaning no body.
				exchange.sendResponseHeaders(500, -1);
			} else if (head) {
				// Later HEAD requests give the real length with an empty body.
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
				exchange.sendResponseHeaders(200, -1);
			} else {
				exchange.sendResponseHeaders(200, file.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(file);
				}
			}
			exchange.close();
		});
		files.start();
		new DefaultDownloadStorage(context).saveIsInit(true); // not the first download: one size request of its own
		List<Integer> progress = new ArrayList<>();
		List<String> done = new ArrayList<>();
		DownloaderManager manager = new DownloaderManager(context, version("3"));
		manager.setDownloadListener(recorder(progress, done));
		try {
			manager.startDownload("http://127.0.0.1:" + files.getAddress().getPort() + "/f.apk", version("3").getPatchInformation());
			// Waits for both the finished file and the two stats, so the stats thread is done
			// before the server goes away.
			waitFor("the download and its stats", () -> !done.isEmpty() && server.stats().size() == 2);
		} finally {
			files.stop(0);
		}
		assertArrayEquals(file, Files.readAllBytes(new File(done.get(0)).toPath()));
		// Every progress value stays within 0 to 100 even though the manager's own size request
		// failed; the list is printed on failure.
		assertTrue(progress.toString(), progress.stream().allMatch(value -> value >= 0 && value <= 100));
	}

	@Test
	public void aDownloadWhoseSizeTheServerDoesNotGiveKeepsItsLastBytes() throws Exception {
		byte[] file = randomBytes(3000, 11);
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/u.apk", exchange -> {
			boolean head = "HEAD".equals(exchange.getRequestMethod());
			// For GET, length 0 makes HttpServer send the body chunked, so no Content-Length
			// reaches the client; HEAD gets -1 and no body.
			exchange.sendResponseHeaders(200, head ? -1 : 0); // no Content-Length
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(head ? new byte[0] : file);
			}
		});
		files.start();
		ConfigUtil.loadFromConfig(context); // the stats go to the stand-in
		List<String> done = new ArrayList<>();
		DownloaderManager manager = new DownloaderManager(context, version("5"));
		manager.setDownloadListener(recorder(new ArrayList<>(), done));
		try {
			manager.startDownload("http://127.0.0.1:" + files.getAddress().getPort() + "/u.apk", version("5").getPatchInformation());
			waitFor("the download and its stats", () -> !done.isEmpty() && server.stats().size() == 2);
		} finally {
			files.stop(0);
		}
		// All 3000 bytes are kept although the client never learned the size.
		assertArrayEquals(file, Files.readAllBytes(new File(done.get(0)).toPath()));
	}

	@Test
	public void aThrottledResumeAt1KBsFromAServerThatIgnoresRangeEndsWholeWithProgressOnTheWay() throws Exception {
		// 2500 bytes, 100 more after 1.5 s (1 KB/s), the rest 0.8 s later; always from byte 0
		byte[] file = randomBytes(3000, 10);
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/s.apk", exchange -> {
			boolean head = "HEAD".equals(exchange.getRequestMethod());
			// The full Content-Length is sent on every request, whatever Range was asked for.
			exchange.getResponseHeaders().set("Content-Length", "3000");
			exchange.sendResponseHeaders(200, head ? -1 : 3000);
			try (OutputStream out = exchange.getResponseBody()) {
				// Each part is offset, length and pause in ms; flushing before the pause makes the
				// bytes reach the client at once.
				for (int[] part : head ? new int[0][] : new int[][] { { 0, 2500, 1500 }, { 2500, 100, 800 }, { 2600, 400, 0 } }) {
					out.write(file, part[0], part[1]);
					out.flush();
					Thread.sleep(part[2]);
				}
			} catch (InterruptedException e) {
				// The handler may only throw IOException, so the interruption is wrapped in one.
				throw new IOException(e);
			}
		});
		files.start();
		ConfigUtil.loadFromConfig(context); // the stats go to the stand-in
		DownloadInfo saved = new DownloadInfo(); // an earlier try stopped after 1000 bytes
		saved.setVersionCode("4");
		saved.setPosition(1000);
		saved.setFilepath(write(new File(context.getFilesDir(), "s.apk"), Arrays.copyOf(file, 1000)).getPath());
		new DefaultDownloadStorage(context).saveDownloadInfo(saved);
		List<Integer> progress = new ArrayList<>();
		List<String> done = new ArrayList<>();
		// version("4") sets no forced flag, so the download goes at the throttled rate.
		DownloaderManager manager = new DownloaderManager(context, version("4")); // not forced: throttled
		manager.setDownloadListener(recorder(progress, done));
		try {
			manager.startDownload("http://127.0.0.1:" + files.getAddress().getPort() + "/s.apk", version("4").getPatchInformation());
			waitFor("the download", () -> !done.isEmpty());
		} finally {
			files.stop(0);
		}
		// The download finishes at the saved path with exactly the 3000 bytes, even though the
		// server restarted at byte 0 instead of 1000.
		assertEquals(saved.getFilepath(), done.get(0));
		assertArrayEquals(file, Files.readAllBytes(new File(saved.getFilepath()).toPath()));
		// Only two calls: 86 = 2600 * 100 / 3000 in integer division, the count after the second
		// part, then 100 at the end; the 2500-byte state (83) is never reported.
		assertEquals(Arrays.asList(86, 100), progress);
		waitFor("the stats", () -> server.stats().size() == 2);
	}

	@Test
	public void anUpdateAnswerBeforeAnyNetworkCheckReachesTheListener() {
		List<UpdateInformation> shown = new ArrayList<>();
		UpdateManager manager = UpdateManager.getInstance(context);
		manager.setUpdateListener(new XGUpdateListener() {
			public void hasUpdate(Context c, String type, UpdateInformation pi) { shown.add(pi); }
			public void hasNoUpdate() {}
			public void readyToInstall() {}
		});
		UpdateInformation information = version("2");
		ApiUtil.getInstance(context).setUpdateInformation(information);
		// The listener gets the very object stored in ApiUtil, although no network check ran.
		manager.hasUpdate("1");
		assertSame(information, shown.get(0));
	}

	@Test
	public void theForcedUpdateDialogIsBuiltOnTheActivityThatAsks() {
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		// The first dialog is shown on an activity that is then destroyed.
		ToolUtil.showForceUpdateDialog(first.get(), version("2").getPatchInformation());
		first.pause().stop().destroy();
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		ProgressDialog dialog = ToolUtil.showForceUpdateDialog(second, version("2").getPatchInformation());
		// The dialog's context wraps the second activity, so it is not tied to the destroyed one.
		assertSame(second, ((ContextWrapper) dialog.getContext()).getBaseContext());
	}

	@Test
	public void fileSizesHaveTwoDecimalsAndTheirUnit() {
		// Each 1024 moves one unit up from B to G; 1536 / 1024 = 1.5 shows as 1.50K.
		assertEquals("0.00B", ToolUtil.getFileSizeFromByteSize(0));
		assertEquals("512.00B", ToolUtil.getFileSizeFromByteSize(512));
		assertEquals("1.50K", ToolUtil.getFileSizeFromByteSize(1536));
		assertEquals("3.00M", ToolUtil.getFileSizeFromByteSize(3L << 20));
		assertEquals("2.00G", ToolUtil.getFileSizeFromByteSize(2L << 30));
	}

	@Test
	public void signCoversTheNameSortedPairsWithTheAppKey() throws Exception {
		List<NameValuePair> params = new ArrayList<>();
		ToolUtil.addParam(params, "ts", "20261215");
		ToolUtil.addParam(params, "deviceId", "");
		ToolUtil.addParam(params, "appId", "2001");
		String sign = ToolUtil.getSign(params);

		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(APP_KEY.getBytes("UTF-8"), "HmacSHA1"));
		// The sign is the hex HMAC-SHA1, under the app key, of the name-sorted pairs joined as
		// name=value with &; the empty deviceId is left out of the signed text.
		assertEquals(ToolUtil.bytesToHexString(mac.doFinal("appId=2001&ts=20261215".getBytes("UTF-8"))).toString(), sign);
		// The list itself ends in name order, with appId first.
		assertEquals(new BasicNameValuePair("appId", "2001"), params.get(0));
	}

	@Test
	public void aFailedStatsTryDoesNotHoldTheMainThread() throws Exception {
		UpdateServer.stop(); // the stats server is down
		ConfigUtil.loadFromConfig(context);
		ClientDownloadInfo stat = new ClientDownloadInfo();
		stat.setEventType(ClientDownloadInfo.START_DOWNLOAD);
		new StatUploadThread(stat).start();
		// For 2 s, each posted runnable must run in an idle taking under 1 s, which would fail if
		// the upload blocked the main looper.
		long until = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < until) {
			AtomicInteger ran = new AtomicInteger();
			long start = System.currentTimeMillis();
			new Handler(Looper.getMainLooper()).post(ran::incrementAndGet);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ran.get() == 1 && System.currentTimeMillis() - start < 1000);
			Thread.sleep(10);
		}
		// The failed try logs a null result.
		assertTrue(ShadowLog.getLogsForTag("SYVERIO").stream().anyMatch(log -> log.msg.equals("Tako addlog result: null")));
		// The upload thread keeps trying: its single start event arrives once the server is back.
		server = UpdateServer.start(APP_KEY);
		waitFor("the stat", () -> server.stats().size() == 1);
		assertEquals("DownloadStart", server.stats().get(0).get("eventType").getAsString());
	}
}
