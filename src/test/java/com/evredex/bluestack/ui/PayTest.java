/*
 * Tests BSGameSDK.pay and the RechargeActiviy screen it starts, after a real init and token login
 * against a shared BSApiServer and BSPayApi. On confirm the screen reports -30 with a
 * BSDataPayCallback. The test then plays the game: it creates the order on the server through
 * DataProcessManager and hands it to the callback's listener. The screen pays, polls the order on
 * PayResultPollThread threads and finishes with a final code, and reports -33 once destroyed.
 * Tests read the screen's fields directly and clear the static click guard between confirms.
 * closeScreens destroys every screen and stops its poll threads so that none outlive the test.
 */
package com.evredex.bluestack.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evredex.bluestack.callback.INetListener;
import com.evredex.bluestack.config.Config;
import com.evredex.bluestack.dataflow.DataProcessManager;
import com.evredex.bluestack.entity.BaseInfo;
import com.evredex.bluestack.entity.request.RegisterRequest;
import com.evredex.bluestack.open.BSDataPayCallback;
import com.evredex.bluestack.open.BSEnvironment;
import com.evredex.bluestack.open.BSGameSDK;
import com.evredex.bluestack.open.BSOrientation;
import com.evredex.bluestack.open.OrderResult;
import com.evredex.bluestack.util.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xqt.now.paysdk.XqtPayActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BSApiServer;
import stubserver.BSPayApi;

/** BSGameSDK.pay after init and login, against the stand-in BS server and pay gateway. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * One server serves the whole class, so each test registers its own account instead of
	 * resetting the server.
	 */
	private static final BSApiServer server = BSApiServer.start();
	private String guid;
	private String token;

	private Activity game;
	/**
	 * Each entry is {code, data} exactly as the pay callback delivered them.
	 */
	private final List<Object[]> results = new CopyOnWriteArrayList<>();
	/**
	 * Every pay screen a test opens is kept here, so closeScreens can destroy the ones still
	 * alive.
	 */
	private final List<ActivityController<RechargeActiviy>> screens = new ArrayList<>();
	/**
	 * Holds orderNo and disburseNo of the latest created order. The emulator test looks for the
	 * disburse number in the server logs.
	 */
	private final Map<String, String> lastOrder = new HashMap<>();

	@Before
	public void startGame() {
		// Clears the click guard so that the first confirm of a test is not taken as a repeat
		// click of the previous test.
		resetClick();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void closeScreens() throws Exception {
		// Destroys the screens first, then interrupts and joins their poll threads for up to 5 s
		// each, so no thread keeps polling into the next test.
		for (ActivityController<RechargeActiviy> screen : screens) {
			if (!screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
		for (ActivityController<RechargeActiviy> screen : screens) {
			for (PayResultPollThread thread : polling(screen.get())) {
				thread.interrupt();
				thread.join(5000);
			}
		}
	}

	// ------------------------------------------------------------ the game's part

	private void initAndLogin(boolean emulator) {
		server.setEmulator(emulator);
		// The code starts at 1, so the wait needs an actual 0. It also waits for Config.isEmulator
		// to match the server, since that check finishes separately.
		int[] init = {1};
		BSGameSDK.getInstance().initSdk(game, BSOrientation.LANDSCAPE, (code, msg) -> init[0] = code, BSEnvironment.ONLINE);
		waitFor(() -> init[0] == 0 && Config.isEmulator == emulator);
		// a new account for each test, so that it has only the coupons the test grants
		RegisterRequest register = new RegisterRequest();
		// nanoTime keeps the user name unique on the server shared by all tests.
		register.setUser_name("payer" + System.nanoTime());
		register.setUser_pwd("secret1");
		DataProcessManager.getInstance().register(game, register, new INetListener() {
			@Override
			public void onResponse(String response) {
				// The register response is a BaseInfo whose result map holds bs_token and bs_guid.
				// guid is set last because the wait below keys on it.
				Map<String, String> user = new Gson().<BaseInfo<Map<String, String>>>fromJson(response,
						new TypeToken<BaseInfo<Map<String, String>>>() {}.getType()).getResult();
				token = user.get("bs_token");
				guid = user.get("bs_guid");
			}
		});
		waitFor(() -> guid != null);
		// what the login screen's remember-me left: it logs in by the saved token
		CommonUtils.setPreference(game, "login", "guid", guid);
		CommonUtils.setPreference(game, "login", "accessToken", token);
		int[] login = {1};
		BSGameSDK.getInstance().login(game, (code, result) -> login[0] = code);
		// Building the started LoginActiviy runs its token login, and login[0] turns 0 once that
		// succeeds.
		Robolectric.buildActivity(LoginActiviy.class, shadowOf(game).getNextStartedActivity()).setup();
		waitFor(() -> login[0] == 0);
	}

	private RechargeActiviy openPay(double gold) {
		// pay starts RechargeActiviy. The screen is ready once its coupons are loaded and
		// payTypesLoaded is set, both of which waitFor covers.
		BSGameSDK.getInstance().pay(game, gold, (code, data) -> results.add(new Object[] {code, data}));
		ActivityController<RechargeActiviy> screen = Robolectric.buildActivity(RechargeActiviy.class,
				shadowOf(game).getNextStartedActivity()).setup();
		screens.add(screen);
		RechargeActiviy pay = screen.get();
		waitFor(() -> pay.coupons != null && pay.payTypesLoaded);
		return pay;
	}

	/** Clicks confirm and returns the BSDataPayCallback of the -30 it reports. */
	private BSDataPayCallback confirm(RechargeActiviy pay) {
		int before = results.size();
		pay.confirmButton.performClick();
		// Each click must add exactly one result, with code -30. Its data is the callback the game
		// uses to create the order.
		assertEquals(before + 1, results.size());
		assertEquals(-30, results.get(before)[0]);
		return (BSDataPayCallback) results.get(before)[1];
	}

	/**
	 * The game creates the order on the BS server and hands it to the pay screen; "paid" or
	 * "failed" is what the test lets the server record for it first.
	 */
	private void createOrder(BSDataPayCallback data, double gold, String outcome) {
		Map<String, String> params = new HashMap<>();
		// The order parameters come from the screen's choice: amount, pay type key, coupon id and
		// value, and the logged-in guid.
		params.put("money", String.valueOf(gold));
		params.put("partner_pay_type", data.getModekey());
		params.put("partner_prop_id", data.getCouponId());
		params.put("partner_ticket_money", String.valueOf(data.getCouponMoney()));
		params.put("partner_uid", Config.getGuid());
		OrderResult[] created = {null};
		DataProcessManager.getInstance().orderCreate(game, params, new INetListener() {
			@Override
			public void onResponse(String response) {
				created[0] = new Gson().<BaseInfo<OrderResult>>fromJson(response,
						new TypeToken<BaseInfo<OrderResult>>() {}.getType()).getResult();
			}
		});
		waitFor(() -> created[0] != null);
		lastOrder.put("no", created[0].getOrderNo());
		lastOrder.put("disburse", created[0].getDisburseNo());
		// The outcome is recorded before the screen sees the order, so its first poll already
		// finds it. A null outcome leaves the order unpaid.
		if ("paid".equals(outcome)) {
			BSPayApi.markPaid(created[0].getOrderNo());
		} else if ("failed".equals(outcome)) {
			BSPayApi.markFailed(created[0].getOrderNo());
		}
		// Handing the order to the screen starts the payment, and idle runs whatever that posts.
		data.getListener().onOrderCreated(created[0]);
		idle();
	}

	/**
	 * Waits until the pay screen finishes, destroys it as Android does (it then reports -33) and
	 * returns the code it reported before.
	 */
	private int closed(RechargeActiviy pay) {
		waitFor(pay::isFinishing);
		// Reads the code the screen chose before destroying it. Destroy then adds -33 and sets
		// payCancelled; for a paid order the results end with 0 and then -33.
		int code = (Integer) results.get(results.size() - 1)[0];
		screens.stream().filter(screen -> screen.get() == pay).findFirst().get().pause().stop().destroy();
		assertEquals(-33, lastCode());
		assertTrue(pay.payCancelled);
		return code;
	}

	private int lastCode() {
		return (Integer) results.get(results.size() - 1)[0];
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Works like the other test's waitFor but takes a Callable, so any exception from the
	 * condition or the sleep is rethrown as an AssertionError.
	 */
	private static void waitFor(Callable<Boolean> condition) {
		long deadline = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < deadline);
				idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	// ------------------------------------------------------------ jobs

	@Test
	public void payChecksInitLoginAndAmount() {
		Config.setInitSuccess(false);
		Config.setGuid(null);
		BSGameSDK.getInstance().pay(game, 6, (code, data) -> results.add(new Object[] {code, data}));
		// Without init, pay answers -10 at once.
		assertEquals(-10, lastCode());
		server.setEmulator(false);
		int[] init = {1};
		BSGameSDK.getInstance().initSdk(game, BSOrientation.LANDSCAPE, (code, msg) -> init[0] = code, BSEnvironment.ONLINE);
		waitFor(() -> init[0] == 0);
		BSGameSDK.getInstance().pay(game, 6, (code, data) -> results.add(new Object[] {code, data}));
		// After init but without login, pay answers -20.
		assertEquals(-20, lastCode());
		initAndLogin(false);
		BSGameSDK.getInstance().pay(game, 0, (code, data) -> results.add(new Object[] {code, data}));
		// An amount of 0 answers -1 and starts no screen; this makes three results in all.
		assertEquals(3, results.size());
		assertEquals(-1, lastCode());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void phoneScreenShowsAmountLargestCouponAndAppTypes() {
		initAndLogin(false);
		BSPayApi.grantCoupon(guid, 2, "2027-01-31");
		BSPayApi.grantCoupon(guid, 5, "2027-06-30");
		RechargeActiviy pay = openPay(12.5);
		TextView money = pay.findViewById(pay.findViewResId("tv_pay_money"));
		// The amount shows two decimals. The span starting at index 2, the decimal point, scales
		// the rest to 0.6, so "12" stays full size.
		assertEquals("12.50元", money.getText().toString());
		RelativeSizeSpan[] smaller = ((Spanned) money.getText()).getSpans(0, 7, RelativeSizeSpan.class);
		assertEquals(2, ((Spanned) money.getText()).getSpanStart(smaller[0]));
		assertEquals(0.60f, smaller[0].getSizeChange(), 0.001f);
		TextView deduction = pay.findViewById(pay.findViewResId("tv_coupon_deduction_money"));
		// The larger coupon, 5, is chosen by default, so the confirm label carries 12.50 - 5.00 =
		// 7.50.
		assertEquals("5.00元", deduction.getText().toString());
		assertEquals("确认支付7.50元", pay.confirmButton.getText().toString());
		assertTrue(pay.confirmButton.isEnabled());
		// On a phone two app pay types are shown. The first, with id 1, is checked and has an icon
		// as its top drawable.
		assertEquals(2, pay.payTypeGroup.getChildCount());
		assertEquals("支付宝", ((RadioButton) pay.payTypeGroup.getChildAt(0)).getText().toString());
		assertEquals("微信支付", ((RadioButton) pay.payTypeGroup.getChildAt(1)).getText().toString());
		assertEquals(1, pay.payTypeGroup.getCheckedRadioButtonId());
		assertNotNull(((RadioButton) pay.payTypeGroup.getChildAt(0)).getCompoundDrawables()[1]);

		// "选择": the coupon list; picking the smaller coupon returns it and updates the deduction
		pay.findViewById(pay.findViewResId("tv_choose")).performClick();
		// tv_choose starts CouponActivity for a result. Row 0 of its list is the 2.0 coupon, and
		// clicking it finishes the list.
		ShadowActivity.IntentForResult picker = shadowOf(pay).getNextStartedActivityForResult();
		CouponActivity list = Robolectric.buildActivity(CouponActivity.class, picker.intent).setup().get();
		ListView listView = list.findViewById(list.findViewResId("listview_coupon"));
		assertEquals(2, listView.getAdapter().getCount());
		android.view.View row = listView.getAdapter().getView(0, null, listView);
		assertEquals("2.0元", ((TextView) row.findViewById(list.findViewResId("tv_money"))).getText().toString());
		assertEquals("有效期至2027-01-31", ((TextView) row.findViewById(list.findViewResId("tv_valid_date"))).getText().toString());
		listView.performItemClick(row, 0, 0);
		assertTrue(list.isFinishing());
		// Delivering the list's result sets the deduction to 2.00, so confirm shows 12.50 - 2.00 =
		// 10.50.
		shadowOf(pay).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals("2.00元", deduction.getText().toString());
		assertEquals("确认支付10.50元", pay.confirmButton.getText().toString());
	}

	@Test
	public void emulatorShowsQrTypesAndPaysByQrCode() {
		initAndLogin(true);
		RechargeActiviy pay = openPay(12.5);
		assertEquals(2, pay.payTypeGroup.getChildCount());
		assertEquals("支付宝扫码", ((RadioButton) pay.payTypeGroup.getChildAt(0)).getText().toString());
		assertEquals("微信扫码", ((RadioButton) pay.payTypeGroup.getChildAt(1)).getText().toString());
		BSDataPayCallback data = confirm(pay);
		// On an emulator the pay types are the QR variants, and the default choice yields
		// alipay_qrcode.
		assertEquals("alipay_qrcode", data.getModekey());
		createOrder(data, 12.5, "paid");

		assertTrue(pay.qrPopup.isShowing());
		android.view.View qr = pay.qrPopup.getContentView();
		assertEquals("支付金额：12.50元", ((TextView) qr.findViewById(pay.findViewResId("tv_pay_money"))).getText().toString());
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(pay.findViewResId("iv_qrcode"))).getDrawable()).getBitmap();
		// The popup shows the amount, and the top-left pixel of the QR bitmap has the
		// bs_recharge_textcolor_qrcode colour.
		assertEquals(pay.getResources().getColor(pay.findResId("bs_recharge_textcolor_qrcode", "color")), code.getPixel(0, 0));
		// polled quietly (no progress dialog): status 5 -> 0 and close
		waitFor(pay::isFinishing);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, closed(pay));
		// The server logs must include payNo equal to the order's disburse number.
		waitFor(() -> server.logs().stream().anyMatch(log -> log.contains("payNo=" + lastOrder.get("disburse"))));

		// the Alipay QR popup's link to the app: polling stops, -30 with the app's business key
		resetClick();
		// The second order is left unpaid. The popup's app link reports -30 with alipay_app, and
		// once its poll threads are gone no other code has arrived.
		RechargeActiviy pay2 = openPay(3);
		createOrder(confirm(pay2), 3, null);
		pay2.qrPopup.getContentView().findViewById(pay2.findViewResId("tv_alipay_native_app")).performClick();
		assertEquals(-30, lastCode());
		assertEquals("alipay_app", ((BSDataPayCallback) results.get(results.size() - 1)[1]).getModekey());
		waitFor(() -> skipPollWaits(pay2));
		assertEquals(-30, lastCode());
	}

	@Test
	public void confirmBranches() throws InterruptedException {
		initAndLogin(false);
		String couponId = BSPayApi.grantCoupon(guid, 10, "2027-06-30");
		RechargeActiviy pay = openPay(5);
		// A coupon of 10 exceeds the amount 5, so 0.00 is due. The callback then carries no pay
		// type, only the coupon id and its value.
		assertEquals("确认支付0.00元", pay.confirmButton.getText().toString());
		BSDataPayCallback data = confirm(pay);
		assertNull(data.getModekey());
		assertEquals(couponId, data.getCouponId());
		assertEquals(10, data.getCouponMoney(), 0);
		Thread.sleep(50); // a second click 50 ms later is ignored
		// resetClick is not called, so the guard drops this click and results stays at one.
		pay.confirmButton.performClick();
		assertEquals(1, results.size());
		// A null order makes the screen show a toast naming the empty order result.
		data.getListener().onOrderCreated(null);
		idle();
		assertEquals("cp返回orderResult为空", ShadowToast.getTextOfLatestToast());

		RechargeActiviy pay2 = openPay(50);
		// Clearing the check leaves no pay type selected. Confirm then shows the choose-a-type
		// dialog and reports nothing.
		pay2.payTypeGroup.clearCheck();
		resetClick();
		pay2.confirmButton.performClick();
		assertEquals(1, results.size());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("请选择一种支付方式！", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void appPayAnswersUnpaidAndPollingDecides() {
		initAndLogin(false);
		RechargeActiviy pay = openPay(8);
		BSDataPayCallback data = confirm(pay);
		assertEquals("alipay_app", data.getModekey());
		// the Alipay stand-in answers 4000 (not paid): polling asks the server, which has it paid
		createOrder(data, 8, "paid");
		// The order is paid on the server, so polling closes the screen with 0.
		assertEquals(0, closed(pay));
	}

	@Test
	public void pollingStatusFailedAndTimeout() {
		initAndLogin(false);
		// A coupon of 20 covers the amount 3. The order is marked failed, and the screen closes
		// with -1.
		BSPayApi.grantCoupon(guid, 20, "2027-06-30");
		RechargeActiviy pay = openPay(3);
		createOrder(confirm(pay), 3, "failed");
		assertEquals(-1, closed(pay));

		resetClick();
		RechargeActiviy pay2 = openPay(4);
		// The order is never marked. skipPollWaits cuts every wait between queries, and polling
		// gives up with -32.
		createOrder(confirm(pay2), 4, null);
		waitFor(() -> skipPollWaits(pay2) || pay2.isFinishing());
		assertEquals(-32, closed(pay2));
	}

	@Test
	public void payAppResultCodes() {
		initAndLogin(false);
		RechargeActiviy pay = openPay(6);
		ShadowActivity.IntentForResult xqt = payByWechatApp(pay);
		// the XqtPay stand-in's screen answers "01" (not paid): failure dialog
		XqtPayActivity app = Robolectric.buildActivity(XqtPayActivity.class, xqt.intent).setup().get();
		// The XqtPayActivity's own result is passed back to the pay screen, as Android does on
		// return.
		shadowOf(pay).receiveResult(xqt.intent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("交易状态：失败"));
		assertFalse(pay.isFinishing());
		// "00" polls the order
		shadowOf(pay).receiveResult(xqt.intent, Activity.RESULT_OK, new Intent().putExtra("respCode", "00"));
		assertEquals(0, closed(pay));
		// "02": cancelled by the user -> -31 and close
		resetClick();
		RechargeActiviy pay2 = openPay(6);
		ShadowActivity.IntentForResult xqt2 = payByWechatApp(pay2);
		shadowOf(pay2).receiveResult(xqt2.intent, Activity.RESULT_OK, new Intent().putExtra("respCode", "02"));
		assertEquals(-31, closed(pay2));
	}

	@Test
	public void wechatAppAnswerClosesTheScanDialogAndCloseStillReports33() {
		initAndLogin(false);
		RechargeActiviy pay = openPay(6);
		ShadowActivity.IntentForResult xqt = payByWechatApp(pay);
		// A ProgressDialog stays shown while the app pays, and any app answer dismisses it.
		assertTrue(scanDialogShowing());
		shadowOf(pay).receiveResult(xqt.intent, Activity.RESULT_OK, new Intent().putExtra("respCode", "01"));
		assertFalse(scanDialogShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ArrayList<View> close = new ArrayList<>();
		pay.getWindow().getDecorView().findViewsWithText(close, "关闭", View.FIND_VIEWS_WITH_TEXT);
		// After the failure dialog is acknowledged, the close button finishes the screen. The code
		// before -33 is then the -30 from confirm.
		close.get(0).performClick();
		assertEquals(-30, closed(pay));
	}

	private static boolean scanDialogShowing() {
		// Any shown ProgressDialog that is still visible counts as the scan dialog.
		return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing());
	}

	/** Wechat checked, confirm, the order (paid): the XqtPay pay screen started for its result. */
	private ShadowActivity.IntentForResult payByWechatApp(RechargeActiviy pay) {
		// Id 2 is the second pay type, wxpay_app on a phone.
		pay.payTypeGroup.check(2);
		BSDataPayCallback data = confirm(pay);
		assertEquals("wxpay_app", data.getModekey());
		createOrder(data, 6, "paid");
		// The paid order makes the screen start XqtPayActivity for a result.
		return shadowOf(pay).getNextStartedActivityForResult();
	}

	private static void resetClick() {
		try {
			// CommonUtils.lastClickTime is static. Setting it to 0 lets the next click pass the
			// repeat-click check.
			Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
			lastClick.setAccessible(true);
			lastClick.setLong(null, 0L);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The threads polling the order of this pay screen. */
	private static List<PayResultPollThread> polling(RechargeActiviy pay) {
		List<PayResultPollThread> threads = new ArrayList<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Poll threads are found among all live threads through their activity field.
			if (thread instanceof PayResultPollThread && ((PayResultPollThread) thread).activity == pay) {
				threads.add((PayResultPollThread) thread);
			}
		}
		return threads;
	}

	/** The poll thread waits 10 to 30 s between queries; an interrupt ends a wait early. */
	private static boolean skipPollWaits(RechargeActiviy pay) {
		// Interrupts every poll thread of the screen and returns true only when none is left.
		// Inside waitFor it repeats until polling has ended.
		List<PayResultPollThread> threads = polling(pay);
		threads.forEach(Thread::interrupt);
		return threads.isEmpty();
	}
}
