/*
 * Exercises BSGameSDK through the calls a game makes (initSdk, login, logout and setSystemTheme)
 * against a local BSApiServer under Robolectric. Init reports through stringListener. Login starts
 * LoginActiviy, which the test builds from the started intent and drives by finding views by
 * resource name through the activity. Both listeners append to the codes and data lists in step,
 * and waitFor polls those lists while idling the main looper, because answers arrive from
 * background work. setUp resets the static Config fields and LoginActiviy.callbackListener, since
 * static state outlives a single test.
 */
package com.evredex.bluestack.open;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evredex.bluestack.config.Config;
import com.evredex.bluestack.ui.ForgetPwdActivity;
import com.evredex.bluestack.ui.LoginActiviy;
import com.evredex.bluestack.ui.base.BaseActivity;
import com.evredex.bluestack.util.ResourceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import stubserver.BSApiServer;

/** The BS SDK as the game calls it (BSGameSDK.getInstance()), against the BS API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BSGameSDKTest {

	/**
	 * codes and data are filled together, so index i of each list belongs to the same callback.
	 */
	private final List<Integer> codes = new ArrayList<>();
	private final List<Object> data = new ArrayList<>();
	private BSApiServer server;
	private Activity game;

	private final BSCallbackListener<String> stringListener = new BSCallbackListener<String>() {
		@Override
		public void callback(int code, String message) {
			codes.add(code);
			data.add(message);
		}
	};
	private final BSCallbackListener<LoginResult> loginListener = new BSCallbackListener<LoginResult>() {
		@Override
		public void callback(int code, LoginResult result) {
			codes.add(code);
			data.add(result);
		}
	};

	@Before
	public void setUp() {
		server = BSApiServer.start();
		// The server's emulator answer decides Config.isEmulator after init. Only the init test
		// turns it on.
		server.setEmulator(false);
		// Config is static, so the init flag, guid, token, user name and emulator flag are
		// cleared; otherwise an earlier test's state would still be in place.
		Config.setInitSuccess(false);
		Config.setGuid(null);
		Config.setAccessToken(null);
		Config.setUserName(null);
		Config.isEmulator = false;
		// The static listener held by LoginActiviy is cleared so that it cannot point at an
		// earlier test's listener.
		LoginActiviy.callbackListener = null;
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Polls against a 15 s deadline and idles the main looper each round, so results posted from
	 * worker threads are delivered. The final idle runs anything posted after the condition became
	 * true.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void init() throws InterruptedException {
		BSGameSDK.getInstance().initSdk(game, BSOrientation.LANDSCAPE, stringListener, BSEnvironment.DEVELOPMENT);
		// Init must report exactly one code, SUCCESS. That entry is removed and data cleared, so
		// later assertions index the lists from 0.
		waitFor(() -> codes.size() == 1);
		assertEquals(Integer.valueOf(BSGameSdkStatusCode.SUCCESS), codes.remove(0));
		data.clear();
	}

	/** BSGameSDK.login as the game calls it; the LoginActiviy it starts, created. */
	private ActivityController<LoginActiviy> openLogin() throws InterruptedException {
		BSGameSDK.getInstance().login(game, loginListener);
		// login shows no UI itself. It starts LoginActiviy, and that intent is built with setup,
		// so the screen runs through create, start and resume.
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(LoginActiviy.class.getName(), started.getComponent().getClassName());
		ActivityController<LoginActiviy> controller = Robolectric.buildActivity(LoginActiviy.class, started).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static View view(BaseActivity activity, View root, String id) {
		// Views are looked up by name through findViewResId. A missing id fails with the id name
		// as the message.
		View view = root.findViewById(activity.findViewResId(id));
		assertNotNull(id, view);
		return view;
	}

	private static void type(BaseActivity activity, View root, String id, String text) {
		((EditText) view(activity, root, id)).setText(text);
	}

	/** The ViewPager page (or the activity's content) holding the view of this id. */
	private static View page(BaseActivity activity, String id) {
		View view = view(activity, activity.getWindow().getDecorView(), id);
		// Climbs the parents until the next parent is the ViewPager, so the result is the page
		// root. Without a ViewPager, the loop stops at the topmost View.
		while (view.getParent() instanceof View && !(view.getParent() instanceof ViewPager)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** Sends the SMS code through the countdown button and types the code the stand-in issued. */
	private void smsCode(BaseActivity activity, View root, String mobile) throws InterruptedException {
		type(activity, root, "et_mobile_num", mobile);
		TextView send = (TextView) view(activity, root, "btn_send_sms");
		// The send button is enabled before sending. After the click it shows the 60 s countdown
		// text and is no longer clickable.
		assertTrue(send.isEnabled());
		send.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("60s后重新发送", send.getText().toString());
		assertFalse(send.isClickable());
		// The server keeps the code it issued for each mobile number. The wait covers the
		// asynchronous send request.
		waitFor(() -> server.smsCode(mobile) != null);
		type(activity, root, "et_sms_verification_code", server.smsCode(mobile));
	}

	private String string(BaseActivity activity, String name) {
		// Reads a string resource by name, so toasts can be compared with the package's own texts.
		return activity.getResources().getString(activity.findResId(name, "string"));
	}

	private void loginByAccount(LoginActiviy activity, String name, String password, boolean remember) throws InterruptedException {
		// The account page is found through its login button. The remember flag sets the checkbox
		// that the remember tests rely on.
		View page = page(activity, "btn_login_passport");
		type(activity, page, "et_username", name);
		type(activity, page, "et_password", password);
		((CheckBox) view(activity, page, "checkbox")).setChecked(remember);
		View login = view(activity, page, "btn_login_passport");
		assertTrue(login.isEnabled());
		login.performClick();
	}

	private LoginResult awaitLogin() throws InterruptedException {
		waitFor(() -> !codes.isEmpty());
		// The first code must be 0, the login success code, and its data is the LoginResult.
		assertEquals(Integer.valueOf(0), codes.get(0));
		return (LoginResult) data.get(0);
	}

	@Test
	public void initCopiesAndLoadsTheResourcePackageAndChecksTheEmulator() throws Exception {
		// With the server answering emulator, Config.isEmulator turns true after init, possibly
		// after the init callback, hence the separate wait at the end.
		server.setEmulator(true);
		init();
		File copied = new File(game.getFilesDir(), Config.RESOURCE_ASSET_NAME);
		InputStream asset = game.getAssets().open(Config.RESOURCE_ASSET_NAME);
		// Comparing the asset's available() with the copied file's length shows the whole package
		// was copied into the files directory.
		assertEquals(asset.available(), copied.length());
		asset.close();
		// The package name and a non-zero layout id show that ResourceManager loaded the copied
		// package.
		assertEquals("com.evredex.bluestack.res", ResourceManager.getInstance().getResPkgName());
		assertTrue(ResourceManager.getInstance().getLayoutId(game, "bs_activity_login") != 0);
		assertTrue(Config.isInitSuccess());
		waitFor(() -> Config.isEmulator);
	}

	@Test
	public void anOutdatedPackageInTheFilesDirIsCopiedAgain() throws Exception {
		// the package as it came with an older SDK: versionName 0.9.0 in its binary manifest (UTF-16)
		File copied = new File(game.getFilesDir(), Config.RESOURCE_ASSET_NAME);
		// Rewrites the bundled package with the manifest's version bytes replaced. The binary
		// manifest holds strings as UTF-16LE, so both texts are encoded that way and matched
		// through ISO-8859-1, which maps each byte to one char and back unchanged.
		ZipInputStream in = new ZipInputStream(game.getAssets().open(Config.RESOURCE_ASSET_NAME));
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(copied));
		for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
			byte[] bytes = in.readAllBytes();
			if (entry.getName().equals("AndroidManifest.xml")) {
				bytes = new String(bytes, "ISO-8859-1").replace(utf16("1.0.0"), utf16("0.9.0")).getBytes("ISO-8859-1");
			}
			out.putNextEntry(new ZipEntry(entry.getName()));
			out.write(bytes);
		}
		in.close();
		out.close();
		// The package manager confirms that the rewritten file now reads as version 0.9.0.
		assertEquals("0.9.0", game.getPackageManager().getPackageArchiveInfo(copied.getPath(), 0).versionName);

		init();
		InputStream asset = game.getAssets().open(Config.RESOURCE_ASSET_NAME);
		// After init the file matches the asset byte for byte, so the older copy was replaced.
		assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copied.toPath()));
		asset.close();
	}

	private static String utf16(String text) throws Exception {
		// Each char of the result stands for one byte of the UTF-16LE form; for example, "1"
		// becomes '1' followed by char 0.
		return new String(text.getBytes("UTF-16LE"), "ISO-8859-1");
	}

	@Test
	public void notInitialisedIsRefusedAndABrokenPackageIsCopiedAgain() throws Exception {
		BSGameSDK.getInstance().login(game, loginListener);
		BSGameSDK.getInstance().logout(game, stringListener);
		// Before init, both login and logout answer NO_INIT at once, and login passes null data.
		assertEquals(BSGameSdkStatusCode.NO_INIT, (int) codes.get(0));
		assertNull(data.get(0));
		assertEquals(BSGameSdkStatusCode.NO_INIT, (int) codes.get(1));
		codes.clear();

		File copied = new File(game.getFilesDir(), Config.RESOURCE_ASSET_NAME);
		// A file that does not parse as a package is replaced during init, which then succeeds and
		// loads the package.
		FileOutputStream broken = new FileOutputStream(copied);
		broken.write("not an apk".getBytes());
		broken.close();
		BSGameSDK.getInstance().initSdk(game, BSOrientation.PORTRAIT, stringListener, BSEnvironment.ONLINE);
		waitFor(() -> codes.size() == 1);
		assertEquals(BSGameSdkStatusCode.SUCCESS, (int) codes.remove(0));
		assertEquals("com.evredex.bluestack.res", ResourceManager.getInstance().getResPkgName());

		// a package that can be neither read nor replaced fails the init
		Config.setInitSuccess(false);
		// The init flag is reset first so that only this init counts. A directory at the package
		// path can neither be read as a package nor overwritten by a file, so init reports FAIL
		// and leaves the flag false.
		copied.delete();
		new File(copied, "kept").mkdirs();
		BSGameSDK.getInstance().initSdk(game, BSOrientation.PORTRAIT, stringListener, BSEnvironment.ONLINE);
		waitFor(() -> codes.size() == 1);
		assertEquals(BSGameSdkStatusCode.FAIL, (int) codes.get(0));
		assertFalse(Config.isInitSuccess());
	}

	@Test
	public void registerLogsInAtOnceAndSubmitsTheLoginLog() throws Exception {
		init();
		// Counts the server's logs before logging in, so the final wait can detect the login log
		// this login submits.
		int logs = server.logs().size();
		LoginActiviy activity = openLogin().get();
		// The opening toast must equal the bs_login_tip_bs_client_not_login string.
		assertEquals(string(activity, "bs_login_tip_bs_client_not_login"), ShadowToast.getTextOfLatestToast());
		view(activity, activity.getWindow().getDecorView(), "radiobutton_register").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the register radio button moves the ViewPager to page 1.
		assertEquals(1, ((ViewPager) view(activity, activity.getWindow().getDecorView(), "viewpger_login")).getCurrentItem());

		View page = page(activity, "btn_register");
		type(activity, page, "et_username", "bstest01");
		type(activity, page, "et_password", "secret01");
		smsCode(activity, page, "13800000101");
		View register = view(activity, page, "btn_register");
		// Register stays disabled with every field filled until the page's checkbox is ticked.
		assertFalse(register.isEnabled());
		((CheckBox) view(activity, page, "checkbox")).setChecked(true);
		assertTrue(register.isEnabled());
		register.performClick();

		LoginResult result = awaitLogin();
		// Registration logs in directly. The result matches the guid and token now in Config, the
		// user name is kept, and the screen finishes.
		assertEquals(Config.getGuid(), result.getGuid());
		assertEquals(Config.getAccessToken(), result.getAccessToken());
		assertEquals("bstest01", Config.getUserName());
		assertTrue(activity.isFinishing());
		waitFor(() -> server.logs().size() > logs);
	}

	@Test
	public void accountLoginRemembersAndTheNextLoginUsesTheSavedToken() throws Exception {
		server.addAccount("bstest02", "secret02", null);
		init();
		ActivityController<LoginActiviy> controller = openLogin();
		loginByAccount(controller.get(), "bstest02", "secret02", true);
		LoginResult first = awaitLogin();
		// Destroying the screen after a success must not add a second callback, so codes stays at
		// one.
		controller.pause().stop().destroy();
		assertEquals(1, codes.size());
		// Remember was on, so the token was saved under accessToken in the login preferences.
		assertEquals(first.getAccessToken(), game.getSharedPreferences("login", Context.MODE_PRIVATE).getString("accessToken", ""));
		codes.clear();
		data.clear();

		LoginActiviy second = openLogin().get();
		// The second login uses the saved token: with no input it reports the same guid and the
		// screen finishes.
		assertEquals(first.getGuid(), awaitLogin().getGuid());
		assertTrue(second.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersErrorInADialog() throws Exception {
		server.addAccount("bstest03", "secret03", null);
		init();
		loginByAccount(openLogin().get(), "bstest03", "wrong-pass", false);
		// The loading dialog is an AlertDialog too; the error dialog follows it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// The error dialog carries the server's code 1202 and its message. No callback reaches the
		// game, and Config keeps no guid.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("1202") && message.contains("user name or password wrong"));
		assertTrue(codes.isEmpty());
		assertNull(Config.getGuid());
	}

	@Test
	public void rejectedTokenShowsTheOutdatedToastAndTheLoginScreen() throws Exception {
		init();
		// Saves a guid and token the server does not know. The token login fails, the
		// outdated-token toast appears, the login pager is shown, and the game gets no callback.
		game.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("guid", "999").putString("accessToken", "stale").commit();
		LoginActiviy activity = openLogin().get();
		waitFor(() -> string(activity, "bs_login_tip_token_outdate").equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(activity.findViewById(activity.findViewResId("viewpger_login")));
		assertTrue(codes.isEmpty());
	}

	@Test
	public void theBsClientsSharedLoginFileLogsInByToken() throws Exception {
		// A user name with a space and a comma must survive the login request and the token login
		// below.
		server.addAccount("bs test,04", "secret04", null);
		init();
		loginByAccount(openLogin().get(), "bs test,04", "secret04", false);
		LoginResult first = awaitLogin();
		// Logging in without remember leaves guid empty in the preferences, so the second login
		// cannot come from there.
		assertEquals("", game.getSharedPreferences("login", Context.MODE_PRIVATE).getString("guid", null));
		codes.clear();
		data.clear();

		// The file bsgpconfig under windows/BstSharedFolder on external storage holds guid and
		// token as JSON. openLogin logs in from it, and Config again holds the account's name.
		File shared = new File(Environment.getExternalStorageDirectory(), "windows/BstSharedFolder/bsgpconfig");
		shared.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(shared);
		out.write(("{\"guid\":\"" + first.getGuid() + "\",\"token\":\"" + first.getAccessToken() + "\"}").getBytes("UTF-8"));
		out.close();
		openLogin();
		assertEquals(first.getGuid(), awaitLogin().getGuid());
		assertEquals("bs test,04", Config.getUserName());
	}

	@Test
	public void mobileQuickLoginWithSmsCode() throws Exception {
		init();
		LoginActiviy activity = openLogin().get();
		// The quick-login link on the account page switches to the mobile page, which is found
		// through its tv_username_login view.
		view(activity, page(activity, "btn_login_passport"), "btn_login_mobile_quick_login").performClick();
		View page = page(activity, "tv_username_login");
		smsCode(activity, page, "13900000102");
		View login = view(activity, page, "btn_login_mobile_quick_login");
		assertTrue(login.isEnabled());
		login.performClick();
		LoginResult result = awaitLogin();
		assertEquals(Config.getGuid(), result.getGuid());
		assertEquals("13900000102", Config.getUserName());
		// Mobile login leaves accessToken empty in the login preferences.
		assertEquals("", game.getSharedPreferences("login", Context.MODE_PRIVATE).getString("accessToken", null));
	}

	@Test
	public void forgotPasswordChecksTheRepeatAndSetsTheNewPassword() throws Exception {
		// bstest05 is created with mobile 13700000103, the number the SMS code is sent to below.
		server.addAccount("bstest05", "secret05", "13700000103");
		init();
		LoginActiviy login = openLogin().get();
		view(login, page(login, "btn_login_passport"), "tv_forget_password").performClick();
		// tv_forget_password starts ForgetPwdActivity, which is built from the started intent.
		Intent started = shadowOf(login).getNextStartedActivity();
		ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class, started).setup().get();
		View root = activity.getWindow().getDecorView();
		smsCode(activity, root, "13700000103");
		type(activity, root, "et_password", "newpass1");
		type(activity, root, "et_password_confirm", "newpass2");
		View confirm = view(activity, root, "btn_new_password_confirm");
		assertTrue(confirm.isEnabled());
		confirm.performClick();
		// Differing passwords are refused locally with the not-same toast, and the screen stays
		// open.
		assertEquals(string(activity, "bs_login_tip_password_input_not_same_in_twice"), ShadowToast.getTextOfLatestToast());

		type(activity, root, "et_password_confirm", "newpass1");
		confirm.performClick();
		// With matching passwords the screen finishes and shows the modified toast. The new
		// password then logs in through the login screen, which is still open.
		waitFor(activity::isFinishing);
		assertEquals(string(activity, "bs_login_tip_password_has_modified"), ShadowToast.getTextOfLatestToast());

		loginByAccount(login, "bstest05", "newpass1", false);
		awaitLogin();
	}

	@Test
	public void closingTheLoginScreenReportsMinus21() throws Exception {
		init();
		ActivityController<LoginActiviy> controller = openLogin();
		// onWindowClose finishes the screen. The -21 is checked only after the controller destroys
		// it.
		controller.get().onWindowClose(null);
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		assertEquals(Integer.valueOf(-21), codes.get(0));
	}

	@Test
	public void theTabsFollowTheSwipeAndTheScreenComesBackAfterRecreation() throws Exception {
		init();
		ActivityController<LoginActiviy> controller = openLogin();
		View root = controller.get().getWindow().getDecorView();
		((ViewPager) view(controller.get(), root, "viewpger_login")).setCurrentItem(1);
		// Swiping the pager to page 1 checks the register radio button, the reverse of the tab
		// click tested earlier.
		assertTrue(((android.widget.CompoundButton) view(controller.get(), root, "radiobutton_register")).isChecked());
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// After recreate the register page is found again, and ResourceManager still inflates
		// bs_fragment_register with its button.
		assertNotNull(page(controller.get(), "btn_register"));
		assertNotNull(ResourceManager.getInstance().getView(controller.get(), "bs_fragment_register").findViewById(controller.get().findViewResId("btn_register")));
	}

	@Test
	public void theSdkScreensTakeTheSystemTheme() throws Exception {
		init();
		// The singleton keeps the theme, so finally sets it back to 0 for the other tests.
		BSGameSDK.getInstance().setSystemTheme(android.R.style.Theme_Holo_Light);
		try {
			// getTheme returns the names of the applied styles; Theme.Holo.Light must be among
			// them.
			String applied = String.join(",", openLogin().get().getTheme().getTheme());
			assertTrue(applied, applied.contains("Theme.Holo.Light"));
		} finally {
			BSGameSDK.getInstance().setSystemTheme(0);
		}
	}

	@Test
	public void logoutNeedsALoginThenClearsIt() throws Exception {
		server.addAccount("bstest06", "secret06", null);
		init();
		BSGameSDK.getInstance().logout(game, stringListener);
		// Logout before any login answers NO_LOGIN at once.
		assertEquals(BSGameSdkStatusCode.NO_LOGIN, (int) codes.remove(0));
		data.clear();

		loginByAccount(openLogin().get(), "bstest06", "secret06", true);
		awaitLogin();
		codes.clear();
		BSGameSDK.getInstance().logout(game, stringListener);
		waitFor(() -> !codes.isEmpty());
		// After a remembered login, logout reports SUCCESS, clears Config's guid and empties the
		// saved token.
		assertEquals(BSGameSdkStatusCode.SUCCESS, (int) codes.get(0));
		assertNull(Config.getGuid());
		assertEquals("", game.getSharedPreferences("login", Context.MODE_PRIVATE).getString("accessToken", null));
	}
}
