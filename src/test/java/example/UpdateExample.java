/*
 * Runs the SYVERIO client's update plug-in under Robolectric against a local update server. The
 * test writes a 300,000-byte APK of seeded random bytes, registers it as the new version, and
 * marks external storage as mounted with free space. Pressing InstallActivity's button and then
 * sending a Wi-Fi connectivity broadcast makes the plug-in check the server and show its dialog.
 * Tapping update-now downloads the file and starts the installer, which the test sees as a started
 * activity. It then waits for the server to hold two stats records.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.syverio.update.R;
import com.syverio.update.activity.InstallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.function.BooleanSupplier;

import stubserver.UpdateServer;

/**
 * The SYVERIO client's part with its update plug-in: InstallActivity's button calls
 * SYVERIOUpdateProxy.init, Wi-Fi connects, the plug-in checks the stand-in update server, shows the
 * update dialog, and the player takes the update: the new APK is downloaded with a progress
 * notification, checked and handed to the installer; the download stats reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateExample {

	private static void step(String what) {
		System.out.println("---- " + what);
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Waits up to 20 s, pumping the main looper every 10 ms; it returns silently at the
		// deadline.
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void update() throws Exception {
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		UpdateServer server = UpdateServer.start("cjsh-app-key");
		try {
			step("the update server offers version 2.0 (a 300 KB APK)");
			byte[] bytes = new byte[300_000];
			// The fixed seed gives the same bytes on every run, so the file's contents and any
			// checksum of them repeat.
			new Random(2).nextBytes(bytes);
			File apk = new File(app.getFilesDir(), "cjsh-2.0.apk");
			try (FileOutputStream out = new FileOutputStream(apk)) {
				out.write(bytes);
			}
			server.setNewVersion("1", false, false, "2", "2.0", "New dungeon, faster loading", apk);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// Registers 100,000 blocks with 50,000 free and 50,000 available at the external
			// storage path, so a space check there finds room.
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);

			step("the player opens InstallActivity and presses its button: SYVERIOUpdateProxy.init");
			InstallActivity activity = Robolectric.buildActivity(InstallActivity.class).setup().get();
			activity.findViewById(R.id.button).performClick();

			step("Wi-Fi connects");
			ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The active network is set to a connected Wi-Fi one before the broadcast, so a
			// receiver asking ConnectivityManager sees Wi-Fi.
			shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Prints each of these dialog views, found by the plug-in's R ids; a missing view
			// makes the cast's target null and the getText call throws.
			for (int id : new int[] { R.id.updateHeader, R.id.currentVer, R.id.releaseDate, R.id.apkSize, R.id.releaseNote }) {
				System.out.println("dialog: " + ((TextView) dialog.findViewById(id)).getText());
			}

			step("the player taps " + ((TextView) dialog.findViewById(R.id.update_dialog_updateNow)).getText());
			dialog.findViewById(R.id.update_dialog_updateNow).performClick();
			// peek leaves the intent queued, so getNextStartedActivity below still returns it.
			waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
			System.out.println("installer started: " + shadowOf(app).getNextStartedActivity());

			// Two stats records are expected; if fewer arrive within 20 s, the test prints
			// whatever arrived.
			waitUntil(() -> server.stats().size() == 2);
			System.out.println("the server got the stats " + server.stats());
		} finally {
			// stop is static, so it is called on the class rather than on the instance start
			// returned.
			UpdateServer.stop();
		}
	}
}
