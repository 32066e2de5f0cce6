/*
 * Drives _SplusSdk through the calls a game makes (init, login, recharge, logout, switch account,
 * user centre, float button and forum) under Robolectric, and checks what reaches the game. Each
 * test starts with a new singleton: startChannel clears the static _msplus field by reflection
 * before getInstance is called. The SDK's dialogs are read through ShadowAlertDialog after the
 * main looper is idled, and the test answers them by typing a name or clicking a button. The Game
 * listener records every callback, in order, as a short string such as "login alice".
 */
package com.android.splus.sdk._splussdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.InitCallBack;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.LogoutCallBack;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.UserLifeModel;
import com.splus.sdk.manager.SplusApiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** _SplusSdk as the channel framework calls it, over the Splus SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplusSdkTest {
	/**
	 * Each callback appends one string here. Tests compare the whole list's toString, so both the
	 * order and the number of callbacks are checked.
	 */
	private final List<String> events = new ArrayList<String>();
	private Activity activity;
	private _SplusSdk sdk;

	private final Game game = new Game();

	/**
	 * One object serves as all four callback types the SDK takes. Init success and init failure
	 * both write "init " plus the code, so only the code tells them apart: 6001 after a good init,
	 * 6002 after a failed one.
	 */
	private class Game implements InitCallBack, LoginCallBack, LogoutCallBack, RechargeCallBack {
		public void initSuccess(int code, String msg) { events.add("init " + code); }
		public void initFaile(int code, String msg) { events.add("init " + code); }
		public void loginSuccess(UserLifeModel user) { events.add("login " + user.userName); }
		public void loginFaile(int code, String msg) { events.add("login " + code); }
		public void switchAccountFaile(int code, String msg) { events.add("switch " + code); }
		public void logoutCallBack() { events.add("logout"); }
		public void rechargeSuccess(UserLifeModel user) { events.add("recharge ok"); }
		public void rechargeFaile(int code, String msg) { events.add("recharge " + code); }
	}

	@Before
	public void startChannel() throws Exception {
		// Clearing the static instance makes getInstance build a fresh _SplusSdk, so an InitBean
		// or login from an earlier test does not carry over.
		Field instance = _SplusSdk.class.getDeclaredField("_msplus");
		instance.setAccessible(true);
		instance.set(null, null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = _SplusSdk.getInstance();
		// The InitBean is set before onCreate. One test later replaces it with an empty key to
		// make init fail.
		sdk.setInitBean(new InitBean(101, "key101", new Properties()));
		sdk.onCreate(activity);
	}

	private void init() {
		sdk.init(activity, 101, "key101", game, false, 0);
	}

	private AlertDialog dialog(String title) {
		// Dialogs are posted to the main looper, so it is idled before the latest one is read. The
		// assert requires that dialog to be showing and to carry the expected title, so a stale
		// dialog from an earlier step fails.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing() && title.equals(shadowOf(dialog).getTitle().toString()));
		return dialog;
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling after the click lets the callbacks posted by the button run before the test reads
		// events.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Types the name into the login dialog's EditText view and confirms. The uid the SDK reports
	 * is derived from this name.
	 */
	private void loginAs(String name) {
		AlertDialog login = dialog("Splus login");
		((EditText) shadowOf(login).getView()).setText(name);
		click(login, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void initThenLoginHandsTheSignedAccountToTheFramework() {
		init();
		sdk.login(activity, game);
		loginAs("alice");
		assertEquals("[init 6001, login alice]", events.toString());
		// The uid is the name's hashCode with the sign bit cleared, so it is never negative. For
		// example, a hash of -5 becomes 2147483643.
		assertEquals(String.valueOf("alice".hashCode() & 0x7fffffff), UserLifeModel.getInstance().uid);
		// The last SplusFramework log line is the login hand-off. It must carry a numeric
		// partner_time and a partner_sign of exactly 32 lowercase hex digits.
		String loginLog = ShadowLog.getLogsForTag("SplusFramework").get(ShadowLog.getLogsForTag("SplusFramework").size() - 1).msg;
		assertTrue(loginLog, loginLog.matches(".*partner_time=\\d+.*") && loginLog.matches(".*partner_sign=[0-9a-f]{32}.*"));
	}

	@Test
	public void eitherInitStageFailingReports6002AndLoginThen8002() {
		// An empty key fails the first init. The key is then restored and the active network
		// removed, so the second init fails for that reason. Both report 6002, and login after a
		// failed init reports 8002.
		sdk.setInitBean(new InitBean(101, "", new Properties()));
		init();
		sdk.setInitBean(new InitBean(101, "key101", new Properties()));
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		init();
		sdk.login(activity, game);
		assertEquals("[init 6002, init 6002, login 8002]", events.toString());
	}

	@Test
	public void cancelledLoginReports8003AndOnRestartAsksAgainOnceTheGameAsked() {
		init();
		// onRestart before the game has asked to log in shows no dialog at all.
		sdk.onRestart(activity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		sdk.login(activity, game);
		// Cancelling reports 8003. The login is still pending, so the next onRestart shows the
		// login dialog again.
		click(dialog("Splus login"), AlertDialog.BUTTON_NEGATIVE);
		sdk.onRestart(activity);
		loginAs("carol");
		// After a successful login onRestart must not ask again: the latest dialog is the login
		// one, now closed.
		sdk.onRestart(activity);
		assertEquals("[init 6001, login 8003, login carol]", events.toString());
		assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/**
	 * Shared setup for the pay tests. It logs in as dave, clears events so that only recharge
	 * callbacks remain, starts a recharge and returns the pay dialog.
	 */
	private AlertDialog recharge() {
		init();
		sdk.login(activity, game);
		loginAs("dave");
		events.clear();
		sdk.recharge(activity, new RechargeBean(7, "S7", "r1", "Role", 30, 6f, 60, "60 gems", "ext"), game);
		return dialog("Splus pay");
	}

	@Test
	public void rechargeCreatesTheOrderAndPaysThroughSplus() {
		AlertDialog pay = recharge();
		// The message is product name, price 6.0 and an order number of the form SP101_ followed
		// by two digit runs. The 101 equals the app id passed to init.
		assertTrue(shadowOf(pay).getMessage().toString().matches("60 gems\\n6\\.0\\norder SP101_\\d+_\\d+"));
		String bundle = ShadowLog.getLogsForTag("SplusSDK").get(ShadowLog.getLogsForTag("SplusSDK").size() - 1).msg;
		// The last SplusSDK log line is the pay bundle. It must carry sdkType 2 and the roleId and
		// productId from the RechargeBean.
		assertTrue(bundle, bundle.contains("sdkType=2") && bundle.contains("roleId=r1") && bundle.contains("productId=60"));
		// setPaid(true) makes the positive button succeed. The next test shows the same click
		// reporting 1002 without it.
		SplusApiManager.getInstance(activity).setPaid(true);
		click(pay, AlertDialog.BUTTON_POSITIVE);
		assertEquals("[recharge ok]", events.toString());
	}

	@Test
	public void unpaidReports1002AndPayCode8002Reports1003() {
		// Confirming without setPaid reports 1002. Cancelling the second pay dialog reports 1003.
		click(recharge(), AlertDialog.BUTTON_POSITIVE);
		sdk.recharge(activity, new RechargeBean(7, "S7", "r1", "Role", 30, 6f, 60, "60 gems", "ext"), game);
		click(dialog("Splus pay"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("[recharge 1002, recharge 1003]", events.toString());
	}

	@Test
	public void logoutAndSwitchAccountClearAutoLogin() {
		init();
		sdk.login(activity, game);
		loginAs("erin");
		// A second login while logged in reports the same account again, without a dialog being
		// answered.
		sdk.login(activity, game);
		sdk.switchAccount(activity, game);
		loginAs("frank");
		sdk.logout(activity, game);
		assertEquals("[init 6001, login erin, login erin, login frank, logout]", events.toString());
		// Logout leaves autoLogin as "0" in the AutoLogin preferences, and the following login
		// shows the dialog again instead of logging in silently.
		assertEquals("0", activity.getSharedPreferences("AutoLogin", Context.MODE_PRIVATE).getString("autoLogin", null));
		sdk.login(activity, game);
		dialog("Splus login");
	}

	@Test
	public void userCentreAndFloatButtonReachSplus() {
		init();
		sdk.login(activity, game);
		loginAs("gina");
		sdk.enterUserCenter(activity, game);
		assertEquals("gina (" + UserLifeModel.getInstance().uid + ")", shadowOf(dialog("Splus user centre")).getMessage().toString());
		// The float button is found by the view tag splus_float_window in the decor view;
		// dismissing it removes the tagged view.
		sdk.creatFloatButton(activity, true, 0, 0.5f);
		assertNotNull(activity.getWindow().getDecorView().findViewWithTag("splus_float_window"));
		sdk.dissmissFloatButton(activity);
		assertNull(activity.getWindow().getDecorView().findViewWithTag("splus_float_window"));
	}

	@Test
	public void enterBBSShowsTheForumOfTheLoggedInAccount() {
		init();
		sdk.login(activity, game);
		loginAs("hank");
		sdk.enterBBS(activity);
		// The forum dialog names the logged-in account and its uid.
		assertEquals("forum of hank (" + UserLifeModel.getInstance().uid + ")", shadowOf(dialog("Splus forum")).getMessage().toString());
	}
}
