/*
 * Each test starts a local QuestionnaireServer with product p1 and stops it afterwards. It then
 * drives MXGUnityActivity through Robolectric and checks what the activity logged: SYVERIO for
 * lifecycle and events, Unity for messages to the game, and the questionnaire refresh tag. Results
 * that are not present after one looper pass are awaited with waitFor, which polls the logs while
 * draining the main looper.
 */
package cn.xg.gamesdk.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.fenredor.questionnaire.client.impl.QuestionnaireDialog;
import com.xl.cjsh.bs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubserver.QuestionnaireServer;

/** The game's activity as Android starts it: lifecycle to SYVERIO, voice engine, back key, questionnaire. */
@RunWith(RobolectricTestRunner.class)
public class MXGUnityActivityTest {
	/**
	 * The callback URL the server is given for qn7; the dialog's web view reaching it marks the
	 * questionnaire done.
	 */
	private static final String CALLBACK = "http://127.0.0.1:18602/qn/7/done";
	private QuestionnaireServer server;

	@Before
	public void startServer() throws Exception {
		server = QuestionnaireServer.start();
		server.addProduct("p1", "product-key-1");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static List<String> messages(String tag) {
		List<String> ret = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			ret.add(item.msg);
		}
		return ret;
	}

	/**
	 * True when any message under the tag starts with the given prefix.
	 */
	static boolean logged(String tag, String start) {
		for (String msg : messages(tag)) {
			if (msg.startsWith(start)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Polls for up to 10 seconds, idling the main looper and sleeping 10 ms between checks; on
	 * timeout the assertion message lists everything logged under the tag.
	 */
	static void waitFor(String tag, String start) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!logged(tag, start) && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(tag + ": " + start + " in " + messages(tag), logged(tag, start));
	}

	/**
	 * The product id and key match those registered in startServer; the loaded URL shows 12 going
	 * out as roleLevel, the role id as roleId and "s1" as serverId.
	 */
	static void initQS(String roleId) {
		MXGUnityActivity.InitQS("p1", "product-key-1", "acc1", roleId, "m", "party", 12, "hero", "warrior", 3,
				"s1", "server one", "z1", "zone one", 20, "m1", "first mission");
	}

	@Test
	public void lifecycleGoesToSyverioAndTheBackKeyToExit() {
		ActivityController<MXGUnityActivity> controller = Robolectric.buildActivity(MXGUnityActivity.class).setup();
		MXGUnityActivity activity = controller.get();
		assertTrue(logged("GCloudVoice", "init MXGUnityActivity"));

		// The back key is consumed and logged as exit, yet the activity keeps running.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Drives every callback the activity forwards in one chain. onConfigurationChanged logs
		// the orientation as 2, the value of ORIENTATION_LANDSCAPE, and onActivityResult logs -1,
		// which is RESULT_OK.
		controller.newIntent(new Intent("again")).configurationChange(landscape).pause()
				.saveInstanceState(new Bundle()).stop().restart().resume();
		activity.startActivityForResult(new Intent("pick"), 5);
		shadowOf(activity).receiveResult(new Intent("pick"), -1, new Intent());
		controller.pause().stop().destroy();

		assertEquals("[onCreate MXGUnityActivity, onStart, onResume, exit , onNewIntent Intent { act=again }, "
				+ "onConfigurationChanged 2, onPause, onSaveInstanceState, onStop, onRestart, onStart, onResume, "
				+ "onActivityResult 5 -1, onPause, onStop, onDestroy]", messages("SYVERIO").toString());
	}

	@Test
	public void showQSShowsTheRolesQuestionnaireAndItsCallbackPageSendsTheGift() throws Exception {
		server.putQuestionnaire("p1", "qn7", "新手问卷", "gift:100", "http://127.0.0.1:18602/qn/7", CALLBACK);
		MXGUnityActivity activity = Robolectric.buildActivity(MXGUnityActivity.class).setup().get();

		initQS("r1");
		// InitQS starts a refresh; the test waits for the refresh's log line naming the
		// questionnaire before showing anything.
		waitFor("doFreshQuestionnaire:", "更新：新手问卷");
		assertTrue(logged("SYVERIO", "onEvent questionnaire.fresh fresh questionnaire info. r1 "
				+ "{\"questionnaireId\":\"qn7\",\"questionnaireName\":\"新手问卷\"}"));

		MXGUnityActivity.ShowQS("GameManager", 600, 400);
		shadowOf(Looper.getMainLooper()).idle();
		QuestionnaireDialog dialog = (QuestionnaireDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The width passed to ShowQS becomes the dialog window's width.
		assertEquals(600, dialog.getWindow().getAttributes().width);
		assertTrue(logged("SYVERIO", "onEvent questionnaire.open"));
		WebView webView = (WebView) dialog.findViewById(R.id.qnWebView);
		String url = shadowOf(webView).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:18602/qn/7?pid=p1&roleLevel=12&"));
		assertTrue(url, url.contains("&roleId=r1&") && url.contains("&serverId=s1&"));

		// A page inside the questionnaire sends nothing; only the callback URL triggers the gift,
		// which is why Unity ends with exactly one message.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1:18602/qn/7/page2", null);
		shadowOf(webView).getWebViewClient().onPageStarted(webView, CALLBACK, null);
		waitFor("Unity", "UnitySendMessage GameManager GiftCallBack gift:100");
		assertTrue(server.isFinished("p1", "s1", "r1"));
		assertTrue(logged("SYVERIO", "onEvent questionnaire.finish finish a questionnaire. r1 {\"questionnaireId\":\"qn7\""));
		assertEquals(1, messages("Unity").size());

		// finished: neither now nor after a fresh from the server is it shown again
		dialog.dismiss();
		// After the reset, getLatestDialog returns null unless a new dialog is shown later.
		ShadowDialog.reset();
		MXGUnityActivity.ShowQS("GameManager", 600, 400);
		// Clearing the logs makes the next waitFor wait for the new refresh instead of matching
		// the earlier line.
		ShadowLog.clear();
		initQS("r1");
		waitFor("doFreshQuestionnaire:", "更新：新手问卷");
		MXGUnityActivity.ShowQS("GameManager", 600, 400);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void showQSShowsNothingWhenThereIsNoQuestionnaire() throws Exception {
		Robolectric.buildActivity(MXGUnityActivity.class).setup();
		initQS("r1");
		waitFor("doFreshQuestionnaire:", "更新：无问卷");
		MXGUnityActivity.ShowQS("GameManager", 600, 400);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
