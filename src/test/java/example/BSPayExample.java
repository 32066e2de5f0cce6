/*
 * Runs the BS SDK's pay flow under Robolectric. After init, it registers an account directly
 * through DataProcessManager, stores its guid and token as the remembered login, and lets
 * LoginActiviy log in with them. It then pays 12.5 with a 5 coupon granted on the local API
 * server. On code -30 the pay listener creates the order itself and hands it back to the SDK. The
 * fields game, user and order carry results from callbacks to the test body, which polls them with
 * waitFor.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.evredex.bluestack.callback.INetListener;
import com.evredex.bluestack.config.Config;
import com.evredex.bluestack.dataflow.DataProcessManager;
import com.evredex.bluestack.entity.BaseInfo;
import com.evredex.bluestack.entity.request.RegisterRequest;
import com.evredex.bluestack.open.BSCallbackListener;
import com.evredex.bluestack.open.BSDataPayCallback;
import com.evredex.bluestack.open.BSEnvironment;
import com.evredex.bluestack.open.BSGameSDK;
import com.evredex.bluestack.open.BSOrientation;
import com.evredex.bluestack.open.OrderResult;
import com.evredex.bluestack.ui.LoginActiviy;
import com.evredex.bluestack.ui.RechargeActiviy;
import com.evredex.bluestack.util.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.BSApiServer;
import stubserver.BSPayApi;

/**
 * The game's part with the BS SDK's pay screen: after init and login, pay(12.5) with a 5 yuan
 * coupon, Alipay, the game creates the order, the Alipay stand-in answers unpaid, and the player
 * closes the pay window. "[game]" lines are what the SDK tells the game.
 */
@RunWith(RobolectricTestRunner.class)
public class BSPayExample {
	private Activity game;
	/**
	 * Holds {guid, token} from the register response, in that order; it stays null until the
	 * response arrives, and the test waits on that.
	 */
	private String[] user;
	private OrderResult order;

	/**
	 * Pumps the main looper every 10 ms until done holds or 30 s pass. It returns silently at the
	 * deadline, so a timeout shows up only in a later step.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void payWithCouponAndAlipay() throws Exception {
		ShadowLog.stream = System.out;
		BSApiServer.start();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		boolean[] ready = {false};
		// ready is an array so the lambda can write to it. Only code 0 counts as ready, so a
		// failed init leaves the wait to run out.
		BSGameSDK.getInstance().initSdk(game, BSOrientation.LANDSCAPE, (code, msg) -> ready[0] = code == 0, BSEnvironment.ONLINE);
		waitFor(() -> ready[0]);

		System.out.println("---- login with the account this device remembers");
		RegisterRequest account = new RegisterRequest();
		account.setUser_name("payexample");
		account.setUser_pwd("secret01");
		DataProcessManager.getInstance().register(game, account, new INetListener() {
			@Override
			public void onResponse(String response) {
				// The response parses as BaseInfo whose result is a string map, from which bs_guid
				// and bs_token are read.
				Map<String, String> info = new Gson().<BaseInfo<Map<String, String>>>fromJson(response,
						new TypeToken<BaseInfo<Map<String, String>>>() {}.getType()).getResult();
				user = new String[] {info.get("bs_guid"), info.get("bs_token")};
			}
		});
		waitFor(() -> user != null);
		// Storing guid and accessToken under the login preferences lets the login below use the
		// remembered account, so no screen input is needed.
		CommonUtils.setPreference(game, "login", "guid", user[0]);
		CommonUtils.setPreference(game, "login", "accessToken", user[1]);
		BSGameSDK.getInstance().login(game, (code, result) -> System.out.println("[game] login " + code));
		// LoginActiviy must be built from the started intent for login to go on; the wait then
		// ends once Config holds a guid.
		Robolectric.buildActivity(LoginActiviy.class, shadowOf(game).getNextStartedActivity()).setup();
		waitFor(() -> Config.getGuid() != null);
		// The coupon is granted after login, to the guid just registered.
		BSPayApi.grantCoupon(user[0], 5, "2027-06-30");

		System.out.println("---- pay 12.5");
		BSCallbackListener<Object> listener = (code, data) -> {
			System.out.println("[game] pay " + code + " " + (data instanceof BSDataPayCallback
					? "pay type " + ((BSDataPayCallback) data).getModekey() + ", coupon " + ((BSDataPayCallback) data).getCouponMoney() : data));
			// -30 is the code on which the game creates the order. data is cast without a check,
			// so on that code it must be a BSDataPayCallback.
			if (code == -30) {
				createOrder((BSDataPayCallback) data);
			}
		};
		BSGameSDK.getInstance().pay(game, 12.5, listener);
		ActivityController<RechargeActiviy> screen = Robolectric.buildActivity(RechargeActiviy.class,
				shadowOf(game).getNextStartedActivity()).setup();
		RechargeActiviy pay = screen.get();
		TextView confirm = pay.findViewById(pay.findViewResId("btn_pay_confirm"));
		// 12.5 less the 5 coupon is 7.50, so a label containing 7.50 shows the coupon was applied.
		// The button must also be enabled to take the click.
		waitFor(() -> confirm.isEnabled() && confirm.getText().toString().contains("7.50"));
		System.out.println("[screen] " + confirm.getText() + ", Alipay checked");
		Thread.sleep(2000); // the player reads the screen (clicks within 2 s of an earlier one are ignored)
		confirm.performClick();
		waitFor(() -> order != null);
		System.out.println("---- the pay app answers for order " + order.getOrderNo() + " (the stand-in: unpaid)");
		// A fixed one-second wait gives the pay result time to be handled and logged before the
		// window is closed.
		long shown = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > shown);
		System.out.println("---- the player closes the pay window");
		// Closes the screen by calling its handler directly, then takes the activity through
		// pause, stop and destroy via its controller.
		pay.onWindowClose(null);
		screen.pause().stop().destroy();
	}

	/** The game creates the order (here at the BS stand-in server) and hands it to the SDK. */
	private void createOrder(BSDataPayCallback data) {
		Map<String, String> params = new HashMap<>();
		// This is the same 12.5 passed to pay; the pay type, coupon id and coupon money come from
		// the SDK's callback data.
		params.put("money", "12.5");
		params.put("partner_pay_type", data.getModekey());
		params.put("partner_prop_id", data.getCouponId());
		params.put("partner_ticket_money", String.valueOf(data.getCouponMoney()));
		// Config.getGuid() is set by the earlier login, and createOrder runs only after it.
		params.put("partner_uid", Config.getGuid());
		DataProcessManager.getInstance().orderCreate(game, params, new INetListener() {
			@Override
			public void onResponse(String response) {
				order = new Gson().<BaseInfo<OrderResult>>fromJson(response,
						new TypeToken<BaseInfo<OrderResult>>() {}.getType()).getResult();
				System.out.println("[game] order created " + order.getOrderNo());
				// Hands the created order back to the listener carried in the callback data, so
				// the SDK continues the payment with the chosen pay type.
				data.getListener().onOrderCreated(order);
			}
		});
	}
}
