/*
 * Checks under Robolectric that the built app carries what the game needs. The package's launcher
 * intent must resolve to MXGUnityActivity, which must start fully and become
 * UnityPlayer.currentActivity. The packaged theme, string, layout and bundled asset must also be
 * present.
 */
package com.xl.cjsh.bs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.xg.gamesdk.unity3d.MXGUnityActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/** The app's manifest, resource table and assets, as aapt built them, carry the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class AppHarnessTest {

	@Test
	public void launcherStartsMXGUnityActivityOnTheAppsResources() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
		assertEquals(MXGUnityActivity.class.getName(), launcher.activityInfo.name);

		// setup() runs create, start, post-create and resume, so the assertion below sees whatever
		// those callbacks set.
		MXGUnityActivity activity = Robolectric.buildActivity(MXGUnityActivity.class).setup().get();
		assertTrue(UnityPlayer.currentActivity == activity);
		assertEquals(R.style.AppTheme, activity.getApplicationInfo().theme);
		// getIdentifier returns 0 for an unknown name, so each of these compares the generated R
		// constant with the ID the packaged resource table gives for that name.
		assertEquals(R.string.app_name, context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
		assertEquals(R.layout.dialog_ssquestionnaire, context.getResources().getIdentifier("dialog_ssquestionnaire", "layout", context.getPackageName()));
		// open throws IOException for a missing asset, which fails the test before the null check
		// is reached.
		InputStream resourcePackage = context.getAssets().open("bs_resource.apk");
		assertNotNull(resourcePackage);
		resourcePackage.close();
	}
}
