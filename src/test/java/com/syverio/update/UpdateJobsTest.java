/*
 * Drives the update plug-in end to end under Robolectric against a local UpdateServer. Each test
 * sets up three things: the installed APK, the version the server offers, and any saved download
 * record. It then starts a check from InstallActivity's button plus a network broadcast, and
 * follows the result to the dialog, the installer intent and the stats the server received. setUp
 * clears the plug-in's static singletons and reports ample free space before starting the server,
 * and tearDown stops it, so tests share no state. Background work is awaited through waitFor,
 * which keeps idling the main looper.
 */
package com.syverio.update;

import static com.syverio.update.UpdateTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syverio.update.activity.InstallActivity;
import com.syverio.update.download.DefaultDownloadStorage;
import com.syverio.update.download.DownloadInfo;

import io.sigpipe.jbsdiff.Diff;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.UpdateServer;

/** The update plug-in's jobs, from InstallActivity's button (SYVERIOUpdateProxy.init) on. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

	private Application context;
	/**
	 * Started in setUp; tests set the version it offers and read back the checks, Range headers
	 * and stats it recorded.
	 */
	private UpdateServer server;

	@Before
	public void setUp() throws Exception {
		resetPlugin();
		context = RuntimeEnvironment.getApplication();
		server = UpdateServer.start(APP_KEY);
		// 100L << 20 is 104857600 bytes, far more than any APK here, so the storage check never
		// blocks a download.
		freeSpace(100L << 20);
	}

	@After
	public void tearDown() {
		UpdateServer.stop();
	}

	/** InstallActivity's button starts the plug-in; a network change checks; the dialog comes up. */
	private AlertDialog checkFromInstallActivity() throws Exception {
		// setup() takes the activity through create, start and resume, so its button exists and
		// can be clicked.
		InstallActivity activity = Robolectric.buildActivity(InstallActivity.class).setup().get();
		Button button = activity.findViewById(R.id.button);
		assertEquals("Check for update", button.getText().toString());
		// The click only starts the plug-in; the check itself is triggered by the Wi-Fi
		// connectivity broadcast sent next.
		button.performClick();
		network(activity, ConnectivityManager.TYPE_WIFI, true);
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private Intent waitForInstall() throws InterruptedException {
		// The installer is launched from a background download thread, so the started-activity
		// queue is polled rather than read once.
		waitFor("the installer", () -> shadowOf(context).peekNextStartedActivity() != null);
		Intent install = shadowOf(context).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		return install;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Matches on a message prefix under the SYVERIO tag, so callers can check a log line without
	 * its variable tail.
	 */
	private static boolean logged(String prefix) {
		return ShadowLog.getLogsForTag("SYVERIO").stream().anyMatch(log -> log.msg.startsWith(prefix));
	}

	@Test
	public void networkChangeChecksSignedAndShowsTheDialogOrNoUpdate() throws Exception {
		// The installed and the served APK come from different seeds, so their contents differ.
		installedApk(randomBytes(1000, 1));
		File apk = write(new File(context.getFilesDir(), "new.apk"), randomBytes(3000, 2));
		server.setNewVersion("1", false, false, "2", "2.0", "Faster loading", apk);

		AlertDialog dialog = checkFromInstallActivity();
		// the server answers only a check whose sign it verifies with the app key
		assertTrue(server.checks().get(0).contains("\"xgProductId\":\"1001\""));
		assertEquals("Current version: 1.0", text(dialog, R.id.currentVer));
		assertEquals("New version available(2.0)", text(dialog, R.id.updateHeader));
		assertEquals("Release date: " + LocalDate.now(), text(dialog, R.id.releaseDate));
		// 3000 bytes / 1024 = 2.9297, shown with two decimals as 2.93K.
		assertEquals("Download size: 2.93K", text(dialog, R.id.apkSize));
		assertEquals("Release notes:\n\nFaster loading", text(dialog, R.id.releaseNote));
		// No patch is registered on the server, so the patch-size line stays hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.patchSize).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_dialog_updateLater).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.update_dialog_wait_wifi).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.update_dialog_exit).getVisibility());
		dialog.findViewById(R.id.update_dialog_updateLater).performClick();
		assertFalse(dialog.isShowing());

		// a later change is handled after 5 s; the server then has no update
		server.setNewVersion("-1", false, false, "1", "1.0", "", null);
		network(context, ConnectivityManager.TYPE_MOBILE, true);
		// idle() delivers the broadcast; idleFor then moves the main looper clock 5 s ahead so the
		// delayed handling runs.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor("hasNoUpdate", () -> logged("no update"));
		// One check per network broadcast.
		assertEquals(2, server.checks().size());
	}

	@Test
	public void fullUpdateResumesChecksTheMd5InstallsAndReports() throws Exception {
		installedApk(randomBytes(1000, 1));
		byte[] newApk = randomBytes(300_000, 3);
		server.setNewVersion("1", false, false, "2", "2.0", "", write(new File(context.getFilesDir(), "new.apk"), newApk));
		// an earlier download of this version stopped after 100000 bytes
		File partial = write(new File(Environment.getExternalStorageDirectory(), "syverio/v2.apk"),
				Arrays.copyOf(newApk, 100_000));
		// The record names version 2, the same versionCode the server offers, so the download
		// resumes from 100000 instead of starting over.
		DownloadInfo saved = new DownloadInfo();
		saved.setVersionCode("2");
		saved.setPosition(100_000);
		saved.setFilepath(partial.getPath());
		new DefaultDownloadStorage(context).saveDownloadInfo(saved);

		checkFromInstallActivity().findViewById(R.id.update_dialog_updateNow).performClick();
		Intent install = waitForInstall();
		// The installer opens the resumed file in place; its full bytes show the tail from 100000
		// on was appended to the first part.
		assertEquals(partial.getPath(), install.getData().getPath());
		assertArrayEquals(newApk, Files.readAllBytes(partial.toPath()));
		// Exactly one ranged request, starting where the saved record stopped.
		assertEquals(Arrays.asList("bytes=100000-"), server.ranges());
		assertTrue(logged("downloading 100%"));
		// A finished download leaves no notification behind.
		assertTrue(shadowOf(context.getSystemService(android.app.NotificationManager.class)).getAllNotifications().isEmpty());

		// stats: start and complete, signed, retried until the server's {"code":"0"}; progress as events
		waitFor("the stats", () -> server.stats().size() == 2);
		List<String> events = new ArrayList<>();
		for (JsonObject stat : server.stats()) {
			events.add(stat.get("eventType").getAsString());
			assertEquals("v2", stat.get("newVersionId").getAsString());
			assertFalse(stat.get("isPatch").getAsBoolean());
			// 40 characters is the hex length of a 20-byte SHA-1 digest.
			assertEquals(40, stat.get("sign").getAsString().length());
		}
		// The two stats can arrive in either order, so they are sorted before comparing.
		Collections.sort(events);
		assertEquals(Arrays.asList("DownloadComplete", "DownloadStart"), events);
		assertTrue(logged("onEvent update_download update download progress null {\"downloadId\""));
	}

	@Test
	public void forcedDiffUpdatePatchesTheInstalledApk() throws Exception {
		byte[] oldApk = randomBytes(200_000, 4);
		// The new APK keeps the old 200000 bytes, appends 10000 others and flips one bit at 5000,
		// so the bsdiff patch stays small (asserted under 20000 bytes).
		byte[] newApk = Arrays.copyOf(oldApk, 210_000);
		System.arraycopy(randomBytes(10_000, 5), 0, newApk, 200_000, 10_000);
		newApk[5000] ^= 1;
		File installed = installedApk(oldApk);
		ByteArrayOutputStream patch = new ByteArrayOutputStream();
		Diff.diff(oldApk, newApk, patch);
		// With the second flag true, the dialog shows exit and hides update-later, as asserted
		// below.
		server.setNewVersion("1", true, false, "2", "2.0", "", write(new File(context.getFilesDir(), "new.apk"), newApk));
		server.addPatch(installed, write(new File(context.getFilesDir(), "2.patch"), patch.toByteArray()));

		AlertDialog dialog = checkFromInstallActivity();
		assertTrue(text(dialog, R.id.patchSize).startsWith("Download size: ") && patch.size() < 20_000);
		// When a patch is offered, the full size moves into brackets: 210000 / 1024 = 205.078,
		// shown as (205.08K).
		assertEquals("(205.08K)", text(dialog, R.id.apkSize));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_dialog_exit).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.update_dialog_updateLater).getVisibility());
		dialog.findViewById(R.id.update_dialog_updateNow).performClick();

		Intent install = waitForInstall();
		File built = new File(install.getData().getPath());
		// The APK rebuilt from the installed file and the patch gets the same v2.apk name a full
		// download uses.
		assertEquals("v2.apk", built.getName());
		assertArrayEquals(newApk, Files.readAllBytes(built.toPath()));
		// the forced update's progress dialog was up during the download
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		waitFor("the stats", () -> server.stats().size() == 2);
		// The second stat marks the patch path.
		assertTrue(server.stats().get(1).get("isPatch").getAsBoolean());
	}

	@Test
	public void forcedFullUpdateWhoseFileCannotBeFetchedClosesItsProgressAndSaysSo() throws Exception {
		installedApk(randomBytes(1000, 1));
		server.setNewVersion("1", true, false, "2", "2.0", "", write(new File(context.getFilesDir(), "new.apk"), randomBytes(3000, 2)));
		AlertDialog dialog = checkFromInstallActivity();
		// The dialog was built while the file existed; only now does the server answer 404, so the
		// failure happens in the download itself.
		server.setNewVersion("1", true, false, "2", "2.0", "", null); // the file is gone: 404

		// the first download on the device fails at its size request; a later one during the transfer
		for (boolean earlierDownload : new boolean[] { false, true }) {
			new DefaultDownloadStorage(context).saveIsInit(earlierDownload);
			// Clearing the toasts each round makes the wait below see only this round's message.
			ShadowToast.reset();
			if (earlierDownload) {
				// The second round starts the full update directly, without the dialog.
				UpdateManager.getInstance(context).startExecuteTotalUpdate();
			} else {
				dialog.findViewById(R.id.update_dialog_updateNow).performClick();
			}
			waitFor("the error toast", () -> "The update download failed".equals(ShadowToast.getTextOfLatestToast()));
		}
		// Both rounds leave the forced-update progress dialog closed and post no notification.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(shadowOf(context.getSystemService(android.app.NotificationManager.class)).getAllNotifications().isEmpty());
		// The failed download keeps its record for version 2.
		assertEquals("2", new DefaultDownloadStorage(context).getDownloadInfo().getVersionCode());
	}
}
