/*
 * Static helpers shared by the update tests. resetPlugin clears the plug-in's singletons and
 * cached fields by reflection. freeSpace, network and installedApk shape what the shadowed device
 * reports, randomBytes and write build seeded APK contents, and waitFor polls a condition while
 * idling the main looper. resetPlugin must run before each test, since the statics otherwise carry
 * over between tests in one JVM.
 */
package com.syverio.update;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.syverio.update.download.DefaultDownloadStorage;
import com.syverio.update.notification.UpdateNotification;
import com.syverio.update.util.ApiUtil;
import com.syverio.update.util.ToolUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Shared set-up of the update plug-in's tests: a fresh plug-in state, the device, APK files. */
final class UpdateTestSupport {

	/**
	 * The key the local UpdateServer checks signs with; UpdateRulesTest also computes the expected
	 * HMAC with it.
	 */
	static final String APP_KEY = "cjsh-app-key";

	/** The plug-in keeps singletons in statics; each test starts from none. */
	static void resetPlugin() throws Exception {
		setStatic(UpdateManager.class, "updateManager", null);
		setStatic(ApiUtil.class, "apiUtil", null);
		setStatic(ToolUtil.class, "hasTriedToGetMd5", false);
		setStatic(ToolUtil.class, "currentApkFileMd5", null);
		setStatic(DefaultDownloadStorage.class, "defaultDownloadStorage", null);
		setStatic(UpdateNotification.class, "updateNotification", null);
		// This counter is reachable directly, so it needs no reflection.
		SYVERIOUpdateImpl.count_network = 0;
		// External storage is reported mounted, so downloads can be written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Free space on the external storage (ShadowStatFs reports none unless told). */
	static void freeSpace(long bytes) {
		// ShadowStatFs counts 4096-byte blocks, so 100L << 20 gives 25600 available of 25601,
		// while 2000 gives 0; anything under one block reports no room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (bytes / 4096) + 1,
				(int) (bytes / 4096), (int) (bytes / 4096));
	}

	/** Makes the given network the active one, and sends the change when told to. */
	static void network(Context context, int type, boolean broadcast) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
		if (broadcast) {
			context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	/** The APK the device runs: its path is where ToolUtil looks for the installed APK. */
	static File installedApk(byte[] bytes) throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		File apk = write(new File(application.getFilesDir(), "installed.apk"), bytes);
		// Pointing sourceDir at the file makes it the APK the app appears to run from, the base
		// for MD5 and patches.
		shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
				.applicationInfo.sourceDir = apk.getPath();
		return apk;
	}

	static byte[] randomBytes(int size, long seed) {
		byte[] bytes = new byte[size];
		// A fixed seed gives the same bytes on every run.
		new Random(seed).nextBytes(bytes);
		return bytes;
	}

	static File write(File file, byte[] bytes) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		return file;
	}

	/** Runs the main looper until done, while the downloads and requests go on their own threads. */
	static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// A 20 s deadline; each round idles the main looper so work posted there by background
		// threads runs, then sleeps 10 ms.
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
