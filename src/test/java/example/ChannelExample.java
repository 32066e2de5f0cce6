/*
 * Calls two channel adapters through IPayManager in the framework's order and plays the player on
 * the screens each one shows. landie wraps the BS SDK: its login and recharge start LoginActiviy
 * and RechargeActiviy, which the test builds from the recorded intents, against the local BS API
 * server. splus shows AlertDialogs, which the test reads and presses. Every callback goes to the
 * one Game object, which prints it and sets answered. answer() waits for that flag and clears it,
 * so one callback is awaited at a time.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.splus.sdk._landiesdk._LANDIE;
import com.android.splus.sdk._splussdk._SplusSdk;
import com.android.splus.sdk.apiinterface.IPayManager;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.InitCallBack;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.LogoutCallBack;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.UserLifeModel;
import com.evredex.bluestack.ui.LoginActiviy;
import com.evredex.bluestack.ui.RechargeActiviy;
import com.evredex.bluestack.ui.base.BaseActivity;
import com.evredex.bluestack.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import stubserver.BSApiServer;

/**
 * The channel framework's part: it loads a channel adapter and calls it in its order (getInstance,
 * setInitBean, onCreate, init, login, recharge, logout, ...); the player's part is done on the screens
 * the channel shows. Each channel's SDK answers the game's pay as unpaid. What the game is told shows
 * as "[game]" lines.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelExample {
	/**
	 * volatile makes a write from a callback thread visible to the polling loop in answer().
	 */
	private volatile boolean answered;

	private final Game game = new Game();

	/**
	 * Implements every callback interface the adapters take, so this one instance is passed as the
	 * init, login, logout and recharge callback alike.
	 */
	private class Game implements InitCallBack, LoginCallBack, LogoutCallBack, RechargeCallBack {
		private void tell(String what) {
			System.out.println("[game] " + what);
			answered = true;
		}
		public void initSuccess(int code, String msg) { tell("initSuccess " + code); }
		public void initFaile(int code, String msg) { tell("initFaile " + code); }
		public void loginSuccess(UserLifeModel user) { tell("loginSuccess " + user); }
		public void loginFaile(int code, String msg) { tell("loginFaile " + code); }
		public void switchAccountFaile(int code, String msg) { tell("switchAccountFaile " + code); }
		public void logoutCallBack() { tell("logoutCallBack"); }
		public void rechargeSuccess(UserLifeModel user) { tell("rechargeSuccess " + user); }
		public void rechargeFaile(int code, String msg) { tell("rechargeFaile " + code + " " + msg); }
	}

	private static void step(String what) {
		System.out.println("---- " + what);
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			// Pumps the main looper so posted callbacks run; it returns silently after 10 s, so a
			// missing answer is not itself a failure.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits for the game's next answer. */
	private void answer() throws InterruptedException {
		waitUntil(() -> answered);
		answered = false;
	}

	private static View view(BaseActivity screen, String id) {
		return screen.getWindow().getDecorView().findViewById(screen.findViewResId(id));
	}

	/**
	 * Idles first so a dialog posted to the main thread has been shown. getLatestAlertDialog gives
	 * null if none was, and the shadow calls below then throw. The message is printed only when
	 * one is set.
	 */
	private static AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("[screen] " + shadowOf(dialog).getTitle() + (shadowOf(dialog).getMessage() == null ? "" : ": " + shadowOf(dialog).getMessage()));
		return dialog;
	}

	/**
	 * Idles after the click so whatever the button posts, such as a callback or the next dialog,
	 * has run before the next step.
	 */
	private static void press(AlertDialog dialog, int button) {
		System.out.println("[player] presses " + dialog.getButton(button).getText());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The cast requires the login dialog's view to be the EditText itself; the name is typed into
	 * it and the positive button pressed.
	 */
	private static void loginAs(String name) {
		AlertDialog login = dialog();
		((EditText) shadowOf(login).getView()).setText(name);
		press(login, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void landie() throws Exception {
		ShadowLog.stream = System.out;
		BSApiServer server = BSApiServer.start();
		// The account is created on the server beforehand, so the password login on the BS screen
		// has one to match.
		server.addAccount("player01", "secret01", null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Properties properties = new Properties();
		properties.setProperty("landie_mGamename", "cjsh");

		step("getInstance, setInitBean, onCreate, init");
		IPayManager channel = _LANDIE.getInstance();
		// setInitBean is called before onCreate and init, so the adapter already holds its
		// properties when it starts.
		channel.setInitBean(new InitBean(102, "key102", properties));
		channel.onCreate(activity);
		channel.init(activity, 102, "key102", game, false, 0);
		answer();

		step("login: the BS login screen, the player logs in as player01");
		channel.login(activity, game);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		LoginActiviy login = Robolectric.buildActivity(LoginActiviy.class, intent).setup().get();
		((EditText) view(login, "et_username")).setText("player01");
		((EditText) view(login, "et_password")).setText("secret01");
		// Presses the password login button; answer() then waits for loginSuccess or loginFaile.
		view(login, "btn_login_passport").performClick();
		answer();

		step("recharge 6: the BS pay screen, the player confirms; the order is created at the BS server");
		channel.recharge(activity, new RechargeBean(1, "Server 1", "role1", "Alice", 10, 6f, 60, "60 gems", "ext"), game);
		intent = shadowOf(activity).getNextStartedActivity();
		ActivityController<RechargeActiviy> pay = Robolectric.buildActivity(RechargeActiviy.class, intent).setup();
		View confirm = view(pay.get(), "btn_pay_confirm");
		// Waits up to 10 s for the confirm button to become enabled before the click.
		waitUntil(confirm::isEnabled);
		// The pay screen ignores a confirm within 2 s of the last one in this process (another example's).
		Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		// Setting the private static lastClickTime to 0 by reflection makes the next click count
		// however recent the last one was. The call depends on that field keeping its name.
		lastClick.set(null, 0L);
		confirm.performClick();
		// No game callback is awaited for the unpaid order. The wait ends instead on a log under
		// the tag BSGameSdk whose message starts with the order-status text, or after 10 s.
		waitUntil(() -> ShadowLog.getLogsForTag("BSGameSdk").stream().anyMatch(log -> log.msg.startsWith("当前订单状态")));

		step("the order stays unpaid; the player closes the pay screen");
		// The player's close is done by taking the pay activity through pause, stop and destroy.
		pay.pause().stop().destroy();

		step("logout");
		// logout must produce a callback, or answer() returns only after its 10 s deadline.
		channel.logout(activity, game);
		answer();
	}

	@Test
	public void splus() throws Exception {
		ShadowLog.stream = System.out;
		// Starts no server and never calls answer(); each step acts on the dialog the previous
		// call showed, and the callbacks only print.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		step("getInstance, setInitBean, onCreate, init");
		IPayManager channel = _SplusSdk.getInstance();
		channel.setInitBean(new InitBean(101, "key101", new Properties()));
		channel.onCreate(activity);
		channel.init(activity, 101, "key101", game, false, 0);

		step("login: the Splus login dialog, the player logs in as alice");
		channel.login(activity, game);
		loginAs("alice");

		step("recharge 6: the Splus pay dialog, the player pays");
		channel.recharge(activity, new RechargeBean(1, "Server 1", "role1", "Alice", 10, 6f, 60, "60 gems", "ext"), game);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);

		step("switchAccount: the player logs in as bob");
		channel.switchAccount(activity, game);
		loginAs("bob");

		step("enterUserCenter, enterBBS, creatFloatButton, dissmissFloatButton");
		channel.enterUserCenter(activity, game);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		channel.enterBBS(activity);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		channel.creatFloatButton(activity, true, 0, 0.5f);
		channel.dissmissFloatButton(activity);

		step("onPause, onRestart, onResume");
		channel.onPause(activity);
		channel.onRestart(activity);
		channel.onResume(activity);

		step("logout, exitSDK");
		channel.logout(activity, game);
		// The idle lets whatever exitSDK posts, such as finishing the host activity, run before
		// isFinishing is printed.
		channel.exitSDK();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("[host] activity finishing: " + activity.isFinishing());
	}
}
