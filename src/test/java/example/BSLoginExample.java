/*
 * Drives the BS SDK through init, login with registration on its login screen, and logout against
 * a local API server, printing each callback. Every SDK call is followed by answer(), which pumps
 * the main looper until a listener made by game() sets the shared answered flag, then clears it
 * for the next call. The calls keep this order because login needs the initialised SDK and logout
 * a logged-in player.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evredex.bluestack.open.BSCallbackListener;
import com.evredex.bluestack.open.BSEnvironment;
import com.evredex.bluestack.open.BSGameSDK;
import com.evredex.bluestack.open.BSOrientation;
import com.evredex.bluestack.open.LoginResult;
import com.evredex.bluestack.ui.LoginActiviy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import stubserver.BSApiServer;

/**
 * The game's part with the BS SDK: initSdk, login (the player registers on the login screen), logout,
 * against the BS API stand-in. What the SDK tells the game shows as "[game]" lines.
 */
@RunWith(RobolectricTestRunner.class)
public class BSLoginExample {
	/**
	 * Set by every listener's callback and cleared by answer(); with one flag for all calls, only
	 * one call may be awaited at a time.
	 */
	private boolean answered;

	private <T> BSCallbackListener<T> game(final String call) {
		return new BSCallbackListener<T>() {
			@Override
			public void callback(int code, T data) {
				// data is a LoginResult only for login, which prints its guid; other calls print
				// data through string concatenation, so null prints as "null".
				System.out.println("[game] " + call + " " + code + " "
						+ (data instanceof LoginResult ? "guid " + ((LoginResult) data).getGuid() : data));
				answered = true;
			}
		};
	}

	private void answer() throws InterruptedException {
		BooleanSupplier done = () -> answered;
		// Waits at most 10 s. After the deadline it returns anyway and still clears the flag, so a
		// missing answer does not fail the test by itself.
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			// Callbacks posted to the main thread run only when Robolectric's paused looper is
			// idled; the sleep gives other threads time between rounds.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		answered = false;
	}

	private static View find(LoginActiviy screen, View page, String id) {
		// The SDK's views are looked up by resource name through findViewResId, not by R
		// constants.
		return page.findViewById(screen.findViewResId(id));
	}

	@Test
	public void initLoginRegisterLogout() throws Exception {
		ShadowLog.stream = System.out;
		BSApiServer server = BSApiServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		System.out.println("---- initSdk");
		BSGameSDK.getInstance().initSdk(activity, BSOrientation.LANDSCAPE, game("initSdk"), BSEnvironment.ONLINE);
		answer();

		System.out.println("---- login: the player registers on the login screen's register tab");
		BSGameSDK.getInstance().login(activity, this.<LoginResult>game("login"));
		// Robolectric records a started activity instead of launching it, so the test builds
		// LoginActiviy from that intent to carry the SDK's extras.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		LoginActiviy screen = Robolectric.buildActivity(LoginActiviy.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		find(screen, screen.getWindow().getDecorView(), "radiobutton_register").performClick();
		// Later lookups search only under the register button's parent, so they stay within the
		// register page rather than the whole window.
		View page = (View) find(screen, screen.getWindow().getDecorView(), "btn_register").getParent();
		((EditText) find(screen, page, "et_username")).setText("example01");
		((EditText) find(screen, page, "et_password")).setText("secret01");
		((EditText) find(screen, page, "et_mobile_num")).setText("13800009901");
		find(screen, page, "btn_send_sms").performClick();
		// The server records the SMS code for the number after the send click; this polls for it
		// without a deadline.
		while (server.smsCode("13800009901") == null) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) find(screen, page, "et_sms_verification_code")).setText(server.smsCode("13800009901"));
		((CheckBox) find(screen, page, "checkbox")).setChecked(true);
		find(screen, page, "btn_register").performClick();
		answer();

		System.out.println("---- logout");
		BSGameSDK.getInstance().logout(activity, game("logout"));
		answer();
	}
}
