/*
 * Runs the message plug-in of the SYVERIO client under Robolectric against a local registration
 * server. The game's listener is set first, then the application and activity handlers are
 * configured in that order. A notification and a custom message are fed through
 * PushAgent.deliverMessage, and the notification is clicked. Finally onStartMsgPush with the
 * handler's device token makes the plug-in register with the server, which the test polls.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.message.api.IMessageActivityHandler;
import com.syverio.client.message.api.MessageHandler;
import com.syverio.client.message.unity3d.IMessageReceiveListener;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.PushRegistrationServer;

/**
 * The SYVERIO client's part with the message plug-in: its application configures the plug-in, which
 * registers with the push service (stand-in); its activity configures the activity handler; the
 * push service delivers a notification and a custom message and the player clicks one; then the
 * game signs in and the plug-in posts the signed registration to the server (stand-in on
 * 127.0.0.1:18604). The log shows SYVERIO's calls and what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageExample {

	private static void step(String what) {
		System.out.println("---- " + what);
	}

	@Test
	public void message() throws Exception {
		ShadowLog.stream = System.out;
		// The server takes its two constructor values as they stand and is stopped in finally even
		// when a step throws.
		PushRegistrationServer server = new PushRegistrationServer("2001", "cjsh-app-key").start();
		try {
			// The listener is set before any configuration, so every message delivered later
			// reaches it.
			MessageHandler.getInstance().setMessageReceiveListener(new IMessageReceiveListener() {
				public void onPushMessage(PushInfo pushInfo) {
					System.out.println("game got push " + pushInfo);
				}

				public void onReceiveCustomMessage(String message) {
					System.out.println("game got custom message " + message);
				}
			});

			step("the client's application: configApplication");
			Application app = RuntimeEnvironment.getApplication();
			MessageHandler.getInstance().getApplicationHandler().configApplication(app);

			step("the client's activity: configActivity");
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			// SYVERIO's onCreate is given the same activity before configActivity runs on it.
			SYVERIO.getInstance().onCreate(activity);
			IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
			handler.configActivity(activity);
			// Idles so what configActivity posted has run before the registration state and token
			// are printed.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("registered=" + handler.isRegistered() + " enabled=" + handler.isEnabled()
					+ " token=" + handler.getDevicetoken());

			step("the push service delivers a notification");
			PushAgent agent = PushAgent.getInstance(app);
			UMessage notification = new UMessage();
			notification.msg_id = "n1";
			notification.title = "Double gold";
			notification.text = "Tonight from 20:00";
			notification.custom = "event:gold";
			// This message leaves display_type unset, unlike the next one, which is marked
			// DISPLAY_TYPE_CUSTOM.
			agent.deliverMessage(notification);

			step("the push service delivers a custom message");
			UMessage custom = new UMessage();
			custom.msg_id = "c1";
			custom.display_type = UMessage.DISPLAY_TYPE_CUSTOM;
			custom.title = "Gift";
			custom.text = "A gift is waiting";
			custom.custom = "gift:100";
			custom.extra = Collections.singletonMap("mail", "7");
			agent.deliverMessage(custom);
			// One idle after both deliveries runs what each posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();

			step("the player clicks the notification");
			agent.clickMessage(notification);
			// getNextStartedActivity gives null if the click started nothing; the result is
			// printed either way.
			System.out.println("started " + shadowOf(app).getNextStartedActivity());

			step("the game signs in: onStartMsgPush(uid, token)");
			MessageHandler.getInstance().getMonitor().onStartMsgPush("player1", handler.getDevicetoken());
			long deadline = System.currentTimeMillis() + 10000;
			// Polls up to 10 s until the server holds a token for player1; the deadline does not
			// fail the test.
			while (server.deviceTokenOf("player1") == null && System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// A short sleep and one more idle give the client's handling of the server's answer
			// time to finish before the print.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("server has player1 -> " + server.deviceTokenOf("player1"));
		} finally {
			server.stop();
		}
	}
}
