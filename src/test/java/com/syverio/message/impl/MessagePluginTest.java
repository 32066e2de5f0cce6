/*
 * Starts the message plug-in in the order the client uses: configApplication on the application,
 * SYVERIO's onCreate, then configActivity, after which the main looper runs the queued
 * registration work. The tests feed messages through PushAgent's deliverMessage, clickMessage and
 * dismissMessage. They read the results from SYVERIO log lines captured by ShadowLog, from the
 * listener's PushInfo and custom-message lists, and from Android shadows for notifications, toasts
 * and started activities. The enabled and registered flags live on the handler reached through the
 * MessageHandler singleton.
 */
package com.syverio.message.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.xg.gamesdk.unity3d.MXGUnityActivity;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.message.api.IMessageActivityHandler;
import com.syverio.client.message.api.MessageHandler;
import com.syverio.client.message.unity3d.IMessageReceiveListener;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PushRegistrationServer;

/** The message plug-in as the SYVERIO client starts it: configApplication, then configActivity. */
@RunWith(RobolectricTestRunner.class)
public class MessagePluginTest {

	private Application app;
	private IMessageActivityHandler handler;
	/**
	 * pushes collects every PushInfo reported to the listener, and customMessages holds the raw
	 * JSON strings forwarded to the game.
	 */
	private final List<PushInfo> pushes = new ArrayList<PushInfo>();
	private final List<String> customMessages = new ArrayList<String>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		handler = MessageHandler.getInstance().getActivityHandler();
		// Set before startPlugin in every test so that this instance's lists receive the
		// callbacks.
		MessageHandler.getInstance().setMessageReceiveListener(new IMessageReceiveListener() {
			public void onPushMessage(PushInfo pushInfo) {
				pushes.add(pushInfo);
			}

			public void onReceiveCustomMessage(String message) {
				customMessages.add(message);
			}
		});
	}

	/** The client's part: the application, then the game's activity. */
	private PushAgent startPlugin() {
		// Order matters: the application is configured before the activity. The final idle runs
		// the registration callback posted to the main looper.
		MessageHandler.getInstance().getApplicationHandler().configApplication(app);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SYVERIO.getInstance().onCreate(activity);
		handler.configActivity(activity);
		shadowOf(Looper.getMainLooper()).idle();
		return PushAgent.getInstance(app);
	}

	private static UMessage message(String id, String displayType, String afterOpen) {
		UMessage msg = new UMessage();
		msg.msg_id = id;
		msg.message_id = "mid-" + id;
		msg.task_id = "task-" + id;
		msg.display_type = displayType;
		msg.after_open = afterOpen;
		msg.title = "title " + id;
		msg.text = "text " + id;
		msg.ticker = "ticker " + id;
		msg.custom = "custom " + id;
		return msg;
	}

	/**
	 * Returns the captured message texts for a tag, so that tests can look for exact lines.
	 */
	private static List<String> logs(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void registrationMarksTheHandlerAndPassesTheDeviceTokenToSyverio() {
		PushAgent agent = startPlugin();

		assertTrue(handler.isEnabled());
		assertTrue(handler.isRegistered());
		String token = handler.getDevicetoken();
		assertEquals(agent.getRegistrationId(), token);
		// The device token kept by the handler is the agent's registration id, 40 characters long.
		assertEquals(40, token.length());
		assertTrue(logs("SYVERIO").contains("dealWithDeviceToken " + token));
	}

	@Test
	public void registrationFailureClearsBothFlagsAndTagCallsThenFail() {
		((MessageActivityHandler) handler).setEnabled(true);
		((MessageActivityHandler) handler).setRegistered(true);
		// With no active network, registration fails.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		startPlugin();

		assertFalse(handler.isEnabled());
		assertFalse(handler.isRegistered());
		for (String line : logs("SYVERIO")) {
			assertFalse(line, line.startsWith("dealWithDeviceToken"));
		}
		// After the failure, tag calls return false and the tag list is empty.
		assertFalse(handler.addTag(new String[] { "vip" }));
		assertEquals(Collections.emptyList(), handler.listTag());
	}

	@Test
	public void notificationAndCustomMessagesReachSyverioTheMonitorAndTheGame() throws Exception {
		PushAgent agent = startPlugin();

		// A notification message is logged to SYVERIO by its custom text and shown with its title.
		// It is also reported as PushInfo with type NOTIFICATION, process taken from task_id, and
		// after_open passed through.
		agent.deliverMessage(message("m1", UMessage.DISPLAY_TYPE_NOTIFICATION, UMessage.NOTIFICATION_GO_APP));
		assertTrue(logs("SYVERIO").contains("dealWithNotificationMessage custom m1"));
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("title m1", shadowOf(shown.get(0)).getContentTitle());
		assertEquals(1, pushes.size());
		assertEquals("m1", pushes.get(0).getMsgId());
		assertEquals("NOTIFICATION", pushes.get(0).getMsgType());
		assertEquals("task-m1", pushes.get(0).getProcess());
		assertEquals(UMessage.NOTIFICATION_GO_APP, pushes.get(0).getAfterOpen());

		UMessage custom = message("m2", UMessage.DISPLAY_TYPE_CUSTOM, UMessage.NOTIFICATION_GO_APP);
		custom.extra = Collections.singletonMap("gift", "100");
		agent.deliverMessage(custom);
		// The custom message reaches the game only after main-looper tasks run, which is why the
		// assertions below follow the idle.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(logs("SYVERIO").contains("dealWithCustomMessage custom m2"));
		assertEquals(2, pushes.size());
		assertEquals("m2", pushes.get(1).getMsgId());
		assertEquals("CUSTOM", pushes.get(1).getMsgType());
		// The game receives title, text, custom and the extra map as a nested JSON object.
		JSONObject json = new JSONObject(customMessages.get(0));
		assertEquals("title m2", json.getString("title"));
		assertEquals("text m2", json.getString("text"));
		assertEquals("custom m2", json.getString("custom"));
		assertEquals("100", json.getJSONObject("extra").getString("gift"));
		// The custom text is also shown as a toast, and a click is tracked under the UTrack tag.
		assertEquals("custom m2", ShadowToast.getTextOfLatestToast());
		assertTrue(logs("UTrack").contains("trackMsgClick m2"));
	}

	@Test
	public void customMessageWithBlankCustomAndNoExtraSendsEmptyValues() throws Exception {
		PushAgent agent = startPlugin();
		UMessage custom = message("m3", UMessage.DISPLAY_TYPE_CUSTOM, UMessage.NOTIFICATION_GO_APP);
		// Blank custom text arrives as "" and a null extra arrives as an empty object, so the game
		// always gets both keys.
		custom.custom = "   ";
		custom.extra = null;

		agent.deliverMessage(custom);
		shadowOf(Looper.getMainLooper()).idle();

		JSONObject json = new JSONObject(customMessages.get(0));
		assertEquals("", json.getString("custom"));
		assertEquals(0, json.getJSONObject("extra").length());
	}

	@Test
	public void clicksOpenWhatTheMessageSaysAndDismissOnlyReachesTheMonitor() {
		PushAgent agent = startPlugin();

		agent.clickMessage(message("c1", UMessage.DISPLAY_TYPE_NOTIFICATION, UMessage.NOTIFICATION_GO_APP));
		// after_open "go app" launches MXGUnityActivity.
		assertEquals(MXGUnityActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		UMessage toActivity = message("c2", UMessage.DISPLAY_TYPE_NOTIFICATION, UMessage.NOTIFICATION_GO_ACTIVITY);
		// "go activity" starts the class named in the message's activity field.
		toActivity.activity = "com.fenredor.questionnaire.client.impl.QuestionnaireActivity";
		agent.clickMessage(toActivity);
		assertEquals(toActivity.activity, shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		UMessage toUrl = message("c3", UMessage.DISPLAY_TYPE_NOTIFICATION, UMessage.NOTIFICATION_GO_URL);
		toUrl.url = "http://127.0.0.1/news";
		agent.clickMessage(toUrl);
		Intent view = shadowOf(app).getNextStartedActivity();
		// "go url" starts ACTION_VIEW on the message's url.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(toUrl.url, view.getDataString());

		agent.clickMessage(message("c4", UMessage.DISPLAY_TYPE_NOTIFICATION, UMessage.NOTIFICATION_GO_CUSTOM));
		// A custom action starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());

		List<String> actions = new ArrayList<String>();
		for (String line : logs("SYVERIO")) {
			if (line.startsWith("dealWithCustomActions")) {
				// The second word of each dealWithCustomActions line names the branch taken for
				// that click.
				actions.add(line.split(" ")[1]);
			}
		}
		assertEquals(Arrays.asList("launchApp", "openActivity", "openUrl", "dealWithCustomAction"), actions);
		// the custom action is not reported to the monitor
		assertEquals(3, pushes.size());
		assertEquals(Arrays.asList("c1", "c2", "c3"), Arrays.asList(pushes.get(0).getMsgId(), pushes.get(1).getMsgId(), pushes.get(2).getMsgId()));

		// Dismiss reports to the listener but writes no action line, so the count below stays at
		// four.
		agent.dismissMessage(message("c5", UMessage.DISPLAY_TYPE_NOTIFICATION, UMessage.NOTIFICATION_GO_APP));
		assertEquals(4, pushes.size());
		assertEquals("c5", pushes.get(3).getMsgId());
		assertEquals("NOTIFICATION", pushes.get(3).getMsgType());
		int actionLines = 0;
		for (String line : logs("SYVERIO")) {
			actionLines += line.startsWith("dealWithCustomActions") ? 1 : 0;
		}
		assertEquals(4, actionLines);
	}

	@Test
	public void activityHandlerSwitchesPushAndKeepsTagsAliasesAndSettings() {
		PushAgent agent = startPlugin();

		handler.disable();
		assertFalse(handler.isEnabled());
		handler.enable();
		assertTrue(handler.isEnabled());

		// Tags keep insertion order. delTag removes only the named tags, and updateTag replaces
		// the whole list.
		assertTrue(handler.addTag(new String[] { "vip", "guild" }));
		assertEquals(Arrays.asList("vip", "guild"), handler.listTag());
		assertTrue(handler.delTag(new String[] { "vip" }));
		assertEquals(Arrays.asList("guild"), handler.listTag());
		assertTrue(handler.updateTag(new String[] { "s1", "s2" }));
		assertEquals(Arrays.asList("s1", "s2"), handler.listTag());

		assertTrue(handler.addAlias("u1", "qq"));
		assertTrue(handler.addAlias("u2", "qq"));
		assertEquals(Arrays.asList("u1", "u2"), agent.getAliases("qq"));
		// An exclusive alias replaces all other aliases of the same type, and removing it leaves
		// that type empty.
		assertTrue(handler.addExclusiveAlias("u3", "qq"));
		assertEquals(Arrays.asList("u3"), agent.getAliases("qq"));
		assertTrue(handler.removeAlias("u3", "qq"));
		assertEquals(Collections.emptyList(), agent.getAliases("qq"));

		// The four values reach the agent unchanged and in the same order.
		handler.setNoDisturbMode(23, 0, 7, 30);
		assertArrayEquals(new int[] { 23, 0, 7, 30 }, agent.getNoDisturbMode());
		handler.setResourcePackageName("com.xl.cjsh.bs");
		assertEquals("com.xl.cjsh.bs", agent.getResourcePackageName());
	}

	@Test
	public void foregroundAndPushCheckSettingsTakeOnlyTheirExactWords() {
		PushAgent agent = startPlugin();

		// Only the exact lowercase "false" turns foreground notifications off. null sets them back
		// on, and "FALSE" also leaves them on.
		handler.setNotificaitonOnForeground("false");
		assertFalse(agent.isNotificaitonOnForeground());
		handler.setNotificaitonOnForeground(null);
		assertTrue(agent.isNotificaitonOnForeground());
		handler.setNotificaitonOnForeground("false");
		handler.setNotificaitonOnForeground("FALSE");
		assertTrue(agent.isNotificaitonOnForeground());

		// Only lowercase "true" turns the check on: "TRUE" after "false" leaves it off. "yes"
		// followed by null leaves an enabled check on.
		handler.setPushCheck("true");
		assertTrue(agent.isPushCheck());
		handler.setPushCheck("yes");
		handler.setPushCheck(null);
		assertTrue(agent.isPushCheck());
		handler.setPushCheck("false");
		assertFalse(agent.isPushCheck());
		handler.setPushCheck("TRUE");
		assertFalse(agent.isPushCheck());
	}

	@Test
	public void startMsgPushBindsTheAliasAndPostsASignedRegistration() throws Exception {
		// Stub server configured with an app id and key, and stopped in finally so a failing test
		// does not leave it running.
		PushRegistrationServer server = new PushRegistrationServer("2001", "cjsh-app-key").start();
		try {
			PushAgent agent = startPlugin();
			String token = handler.getDevicetoken();

			// Binds uid-7 as an alias of type 4001 and posts the device token to the server.
			MessageHandler.getInstance().getMonitor().onStartMsgPush("uid-7", token);

			assertEquals(Arrays.asList("uid-7"), agent.getAliases("4001"));
			long deadline = System.currentTimeMillis() + 10000;
			// Polls for up to ten seconds for the response log line while running main-looper
			// tasks, since the reply is logged from the request's callback.
			while (!logs("SYVERIO").toString().contains("receive message return") && System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertTrue(logs("SYVERIO").toString(), logs("SYVERIO").contains("receive message return, code : 200, data : {\"code\":0,\"msg\":\"ok\"}"));
			// The server stored the handler's device token under uid-7.
			assertEquals(token, server.deviceTokenOf("uid-7"));
		} finally {
			server.stop();
		}
	}
}
