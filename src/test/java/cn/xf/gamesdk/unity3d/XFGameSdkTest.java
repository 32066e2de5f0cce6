/*
 * Each test builds MXGUnityActivity through Robolectric, initialises XFGameSdk with an app id and
 * the Unity object name VoiceManager, and drains the main looper. Results are read back from log
 * lines. Messages to the game are logged under the Unity tag, and recognizer calls under their own
 * tag.
 */
package cn.xf.gamesdk.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.xg.gamesdk.unity3d.MXGUnityActivity;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The game's speech and battery bridge, on the activity Android starts. */
@RunWith(RobolectricTestRunner.class)
public class XFGameSdkTest {
	private MXGUnityActivity activity;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(MXGUnityActivity.class).setup().get();
		XFGameSdk.initSDK("5a1b2c3d", "VoiceManager");
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> unityMessages() {
		List<String> ret = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			ret.add(item.msg);
		}
		return ret;
	}

	/**
	 * Builds one dictation result in which every word has two candidates, the word and then "x";
	 * segment(2, true) with no words gives an empty ws array.
	 */
	private static String segment(int sn, boolean last, String... words) {
		StringBuilder ws = new StringBuilder();
		for (String w : words) {
			ws.append(ws.length() == 0 ? "" : ",").append("{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\"").append(w)
					.append("\"},{\"sc\":0,\"w\":\"x\"}]}");
		}
		return "{\"sn\":" + sn + ",\"ls\":" + last + ",\"bg\":0,\"ed\":0,\"ws\":[" + ws + "]}";
	}

	@Test
	public void dictationJoinsTheSegmentsBySnAndSendsFinish() {
		SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer();
		XFGameSdk.startListening("/sdcard/voice/1.wav");
		assertTrue(recognizer.isListening());
		assertEquals("/sdcard/voice/1.wav", recognizer.getParameter(SpeechConstant.ASR_AUDIO_PATH));
		assertEquals("zh_cn", recognizer.getParameter(SpeechConstant.LANGUAGE));

		recognizer.deliverResult(segment(1, false, "今天", "天气"), false);
		recognizer.deliverResult(segment(2, false, "好吗"), false);
		// A second result with sn 2 replaces the first one, so the text is built from segment 1,
		// the later segment 2 and segment 3: 今天天气很好。
		recognizer.deliverResult(segment(2, false, "很好"), false);
		XFGameSdk.stopListening();
		recognizer.deliverResult(segment(3, true, "。"), true);
		// Finish comes only with the result whose ls is true, since the list holds exactly one
		// message; the path appears with its slashes escaped as \/ inside the JSON.
		assertEquals("[UnitySendMessage VoiceManager OnXFGameSdkCallback {\"callbackType\":\"Finish\",\"code\":0,"
				+ "\"data\":{\"path\":\"\\/sdcard\\/voice\\/1.wav\",\"text\":\"今天天气很好。\"}}]", unityMessages().toString());

		// the next utterance starts from nothing
		XFGameSdk.startListening("/sdcard/voice/2.wav");
		recognizer.deliverResult(segment(1, true, "再见"), true);
		assertTrue(unityMessages().get(1).endsWith("{\"path\":\"\\/sdcard\\/voice\\/2.wav\",\"text\":\"再见\"}}"));
		// a failed utterance ends in Finish too, with the error's code
		XFGameSdk.startListening("/sdcard/voice/e.wav");
		// The error's code goes into code, and the text stays empty because no result arrived.
		recognizer.deliverError(new SpeechError(10118, "no speech"));
		assertTrue(unityMessages().get(2).contains("\"code\":10118,\"data\":{\"path\":\"\\/sdcard\\/voice\\/e.wav\",\"text\":\"\"}"));

		XFGameSdk.startListening("/sdcard/voice/3.wav");
		XFGameSdk.cancel();
		assertFalse(recognizer.isListening());
		XFGameSdk.onDestroy();
		assertEquals(null, SpeechRecognizer.getRecognizer());
		// Only the first utterance was stopped explicitly. The second cancel and the destroy come
		// from onDestroy, which also leaves getRecognizer returning null.
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("iFlytek")) {
			calls.add(item.msg.split(" ")[0]);
		}
		assertEquals("[createUtility, createRecognizer, startListening, stopListening, startListening, startListening, startListening, cancel, "
				+ "cancel, destroy]", calls.toString());
	}

	@Test
	public void theBatteryLevelIsAPercentOfTheScale() {
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 3).putExtra("scale", 7));
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		String battery = "UnitySendMessage VoiceManager OnXFGameSdkCallback {\"callbackType\":\"Battery\",\"code\":0,\"data\":";
		// The percent is level times 100 over scale, cut to a whole number: 3 of 7 gives 42
		// (42.86), and an intent without extras gives 0.
		assertEquals("[" + battery + "\"45\"}, " + battery + "\"42\"}, " + battery + "\"0\"}]",
				unityMessages().toString());
	}

	@Test
	public void parseIatResultTakesTheFirstCandidateOfEachWord() {
		// Only the first candidate of each word counts, so the "x" candidates never show.
		assertEquals("今天天气", JsonParser.parseIatResult(segment(1, false, "今天", "天气")));
		assertEquals("", JsonParser.parseIatResult(segment(2, true)));
		// A word without cw adds nothing, and text that is not JSON gives an empty string rather
		// than an exception.
		assertEquals("好", JsonParser.parseIatResult("{\"sn\":3,\"ws\":[{\"cw\":[{\"w\":\"好\"}]},{\"bg\":4}]}"));
		assertEquals("", JsonParser.parseIatResult("not json"));
	}
}
