/*
 * Each test starts a local BSApiServer and resets the static SDK state. It then creates _LANDIE on
 * a bare Activity with game id 102, its key and game name cjsh. The inner Game class implements
 * all four callback interfaces and records every callback as a short line in events. Tests poll
 * events with waitFor while draining the main looper. Screens the SDK starts are taken from the
 * activity's started intents, built with Robolectric, then filled in and clicked as a player
 * would.
 */
package com.android.splus.sdk._landiesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.InitCallBack;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.LogoutCallBack;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.UserLifeModel;
import com.evredex.bluestack.config.Config;
import com.evredex.bluestack.ui.LoginActiviy;
import com.evredex.bluestack.ui.RechargeActiviy;
import com.evredex.bluestack.ui.base.BaseActivity;
import com.evredex.bluestack.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.BSApiServer;
import stubserver.BSPayApi;

/** _LANDIE as the channel framework calls it, over the BS SDK and the BS API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LandieTest {
	/**
	 * Callbacks may append while the test thread reads, and a CopyOnWriteArrayList allows both
	 * without locking.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private BSApiServer server;
	private Activity activity;
	private _LANDIE landie;
	private final Game game = new Game();

	private class Game implements InitCallBack, LoginCallBack, LogoutCallBack, RechargeCallBack {
		public void initSuccess(int code, String msg) { events.add("init " + code); }
		/**
		 * Success and failure both log as init with the code, so tests tell them apart only by the
		 * number.
		 */
		public void initFaile(int code, String msg) { events.add("init " + code); }
		public void loginSuccess(UserLifeModel user) { events.add("login " + user.uid + " " + user.token); }
		public void loginFaile(int code, String msg) { events.add("login " + code); }
		public void switchAccountFaile(int code, String msg) { events.add("switch " + code); }
		public void logoutCallBack() { events.add("logout"); }
		public void rechargeSuccess(UserLifeModel user) { events.add("recharge ok"); }
		public void rechargeFaile(int code, String msg) { events.add("recharge " + code); }
	}

	@Before
	public void startChannel() throws Exception {
		server = BSApiServer.start();
		// Config and the _mLANDIE field are static and outlive a test, so each is reset before the
		// next test starts.
		Config.setInitSuccess(false);
		Config.setGuid(null);
		Config.setAccessToken(null);
		Config.isEmulator = false;
		Field instance = _LANDIE.class.getDeclaredField("_mLANDIE");
		instance.setAccessible(true);
		instance.set(null, null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		landie = _LANDIE.getInstance();
		Properties properties = new Properties();
		// This name reappears in the order parameters as partner_game_name=cjsh.
		properties.setProperty("landie_mGamename", "cjsh");
		landie.setInitBean(new InitBean(102, "key102", properties));
		landie.onCreate(activity);
	}

	/**
	 * Polls for up to 15 seconds, idling the main looper and sleeping 10 ms per round; on timeout
	 * it fails with "timed out" instead of returning.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private void init() throws InterruptedException {
		landie.init(activity, 102, "key102", game, false, 0);
		// Init counts as done once its first callback, success or failure, lands in events.
		waitFor(() -> !events.isEmpty());
	}

	private <T extends Activity> T started(Class<T> type) {
		// Asserts that the next started activity is the expected screen, then builds that screen
		// from the same intent so it sees the extras the SDK passed.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static View view(BaseActivity screen, String id) {
		// Ids are resolved by name through the screen's findViewResId.
		return screen.getWindow().getDecorView().findViewById(screen.findViewResId(id));
	}

	/** Init, then login through the BS login screen with an account of the stand-in server. */
	private void initAndLogin(String name) throws InterruptedException {
		server.addAccount(name, "secret", null);
		init();
		landie.login(activity, game);
		LoginActiviy login = started(LoginActiviy.class);
		((EditText) view(login, "et_username")).setText(name);
		((EditText) view(login, "et_password")).setText("secret");
		view(login, "btn_login_passport").performClick();
		// Two events, init and then login, mark the end of the login.
		waitFor(() -> events.size() == 2);
	}

	@Test
	public void initAndLoginGoThroughTheBsSdk() throws Exception {
		initAndLogin("landie01");
		assertEquals("init 6001", events.get(0));
		// The login callback carries the guid and token the SDK stored in Config.
		assertEquals("login " + Config.getGuid() + " " + Config.getAccessToken(), events.get(1));
	}

	@Test
	public void brokenResourcePackageReports6002AndRechargeBeforeInit6002() throws Exception {
		// a package that can be neither read nor replaced
		new File(activity.getFilesDir(), Config.RESOURCE_ASSET_NAME + "/kept").mkdirs();
		// The non-empty directory made just above sits where the resource package belongs, so init
		// fails with 6002.
		init();
		landie.recharge(activity, new RechargeBean(1, "S1", "r1", "Role", 10, 6f, 60, "60 gems", "ext"), game);
		// The second entry comes from the recharge: before a successful init, recharge answers
		// through the init failure callback, not through rechargeFaile.
		assertEquals("[init 6002, init 6002]", events.toString());
	}

	@Test
	public void rechargeWithoutLoginStartsTheLoginAgain() throws Exception {
		init();
		landie.recharge(activity, new RechargeBean(1, "S1", "r1", "Role", 10, 6f, 60, "60 gems", "ext"), game);
		started(LoginActiviy.class);
		// No callback fires; the login screen is simply started again.
		assertEquals("[init 6001]", events.toString());
	}

	/** Login, recharge, and the player confirms the pay screen's default pay type. */
	private ActivityController<RechargeActiviy> confirmPay(String name, float money) throws Exception {
		initAndLogin(name);
		// Cleared so that each recharge test sees only the events after login.
		events.clear();
		landie.recharge(activity, new RechargeBean(1, "S1", "r1", "Role", 10, money, 60, "60 gems", "ext"), game);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ActivityController<RechargeActiviy> pay = Robolectric.buildActivity(RechargeActiviy.class, intent).setup();
		View confirm = view(pay.get(), "btn_pay_confirm");
		// The confirm button becomes enabled once the pay screen is ready, so the click waits for
		// it.
		waitFor(confirm::isEnabled);
		Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		// The static lastClickTime outlives the login screen, so it is zeroed right before this
		// click.
		lastClick.set(null, 0L);
		confirm.performClick();
		return pay;
	}

	@Test
	public void rechargeCreatesTheOrderAtTheBsServerAndThePayScreenGoesOn() throws Exception {
		ActivityController<RechargeActiviy> pay = confirmPay("landie02", 6f);
		// Group 1 captures the JSON of the order parameters, and group 2 the bs_order_no the
		// server returned.
		Pattern created = Pattern.compile("order (\\{.*\\}) at http://127.0.0.1:18601/bs_api/add_order -> .*\"bs_order_no\":\"(\\w+)\".*");
		Matcher order = created.matcher("");
		// The main looper is not run here, so the pay screen gets the order only after it is marked paid.
		for (long deadline = System.currentTimeMillis() + 15000;
				!ShadowLog.getLogsForTag("SplusFramework").stream().anyMatch(log -> order.reset(log.msg).matches()); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
		}
		// The groups come from the matcher's last matches() call; anyMatch stopped at the first
		// matching log, so that call was the successful one.
		String params = order.group(1);
		// The float 6f appears as money=6.0, and cjsh from the init properties appears as
		// partner_game_name.
		assertTrue(params, params.contains("partner_pay_type=alipay_app") && params.contains("partner_uid=" + Config.getGuid())
				&& params.contains("partner_game_name=cjsh") && params.contains("money=6.0"));
		// Marking the order paid lets the waiting pay screen finish, which sends recharge ok.
		BSPayApi.markPaid(order.group(2));
		waitFor(() -> !events.isEmpty());
		assertEquals("[recharge ok]", events.toString());
		assertTrue(pay.get().isFinishing());
		pay.pause().stop().destroy();
	}

	@Test
	public void anOrderTheServerRefusesReachesThePayScreenAsNoOrder() throws Exception {
		// A negative amount is refused, so no order reaches the pay screen and no game callback
		// fires.
		ActivityController<RechargeActiviy> pay = confirmPay("landie04", -6f);
		waitFor(() -> "cp返回orderResult为空".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(events.isEmpty());
		pay.pause().stop().destroy();
	}

	@Test
	public void logoutGoesThroughTheBsSdk() throws Exception {
		initAndLogin("landie03");
		landie.logout(activity, game);
		// The third event is the logout, after init and login; Config's guid is cleared as well.
		waitFor(() -> events.size() == 3);
		assertEquals("logout", events.get(2));
		assertEquals(null, Config.getGuid());
	}
}
