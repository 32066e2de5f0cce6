/*
 * Runs the Unity bridges of MXGUnityActivity and XFGameSdk under Robolectric, in the order a game
 * calls them, with a local questionnaire server. The static bridge calls each follow the state
 * they need: InitQS fetches the questionnaire before ShowQS shows it in a dialog. The WebView
 * client is then driven to the done page by hand. Speech results are injected through
 * SpeechRecognizer.getRecognizer().deliverResult, and what goes to Unity is seen only through
 * ShadowLog tags.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.xf.gamesdk.unity3d.XFGameSdk;
import cn.xg.gamesdk.unity3d.MXGUnityActivity;

import com.iflytek.cloud.SpeechRecognizer;
import com.xl.cjsh.bs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.QuestionnaireServer;

/**
 * The game's part with the Unity bridges: Android starts MXGUnityActivity, the game asks for the role's
 * questionnaire, shows it, the player reaches its callback page and gets the gift; then the game uses
 * speech dictation (results as the speech cloud would send them) and gets the battery level; at last
 * the player presses back. The log shows SYVERIO's calls and what Unity receives (UnitySendMessage).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	private static void step(String what) {
		System.out.println("---- " + what);
	}

	private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void game() throws Exception {
		ShadowLog.stream = System.out;
		// The server runs in this process and is stopped in finally even when a step throws.
		QuestionnaireServer server = QuestionnaireServer.start();
		try {
			server.addProduct("demo", "demo-product-key");
			// The second URL is the one passed to onPageStarted below as the submitted page.
			server.putQuestionnaire("demo", "qn1", "新手问卷", "{\"gold\":100}", "http://127.0.0.1:18602/qn/1",
					"http://127.0.0.1:18602/qn/1/done");

			step("Android starts the game's activity");
			MXGUnityActivity activity = Robolectric.buildActivity(MXGUnityActivity.class).setup().get();

			step("InitQS: the questionnaire for the role");
			MXGUnityActivity.InitQS("demo", "demo-product-key", "player1", "role1", "f", "party", 10, "Alice",
					"mage", 2, "s1", "Server 1", "z1", "Zone 1", 18, "m1", "Tutorial");
			// The fetch ends after InitQS returns; this waits up to 10 s for a log under the tag
			// doFreshQuestionnaire:.
			waitUntil(() -> !ShadowLog.getLogsForTag("doFreshQuestionnaire:").isEmpty());

			step("ShowQS: the questionnaire dialog");
			MXGUnityActivity.ShowQS("GameManager", 800, 600);
			shadowOf(Looper.getMainLooper()).idle();
			// The WebView is found in the latest dialog by R.id.qnWebView, and its last loaded URL
			// shows what ShowQS opened.
			WebView webView = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.qnWebView);
			System.out.println("WebView shows " + shadowOf(webView).getLastLoadedUrl());

			step("the player submits: the WebView starts the callback page");
			// Robolectric's WebView loads no pages, so the client's onPageStarted is called
			// directly with the done URL, as a real submit would trigger it.
			shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1:18602/qn/1/done", null);
			// The client's reaction is seen as a log under the tag Unity.
			waitUntil(() -> !ShadowLog.getLogsForTag("Unity").isEmpty());
			ShadowDialog.getLatestDialog().dismiss();

			step("XFGameSdk: speech dictation");
			XFGameSdk.initSDK("5a1b2c3d", "VoiceManager");
			shadowOf(Looper.getMainLooper()).idle();
			XFGameSdk.startListening("/sdcard/voice/1.wav");
			SpeechRecognizer cloud = SpeechRecognizer.getRecognizer();
			// Two results arrive as recognizer JSON. The second, sent after stopListening, is
			// marked last both in its JSON and by the boolean argument.
			cloud.deliverResult("{\"sn\":1,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"你好\"}]}]}", false);
			XFGameSdk.stopListening();
			cloud.deliverResult("{\"sn\":2,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"世界\"}]},{\"cw\":[{\"w\":\"。\"}]}]}", true);

			step("the battery changes");
			// Sends the system battery broadcast with level 77 of scale 100; the idle lets the
			// activity's receiver handle it.
			activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 77).putExtra("scale", 100));
			shadowOf(Looper.getMainLooper()).idle();

			step("the player presses back");
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			XFGameSdk.onDestroy();
		} finally {
			server.stop();
		}
	}
}
