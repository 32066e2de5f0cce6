/*
 * Stand-in for the Splus SDK, one per app process. init needs a network; login asks for an account in a dialog
 * (or logs the remembered account in while auto-login is on); recharge shows the order in a pay dialog whose
 * "Pay" answers unpaid (PAY_FAIL) unless a test called setPaid(true), "Cancel" answers PAY_CANCEL; the user
 * centre and the forum are dialogs, the float window a small view on the activity.
 */
package com.splus.sdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.splus.sdk.listener.SpluaPayListener;
import com.splus.sdk.listener.backed.InitCallBack;
import com.splus.sdk.listener.backed.LoginCallBack;
import com.splus.sdk.listener.backed.mode.SplusAccount;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplusApiManager {
    public static final int PAY_FAIL = 8001;
    public static final int PAY_CANCEL = 8002;
    private static final String TAG = "SplusSDK";
    private static SplusApiManager instance;

    private final Context application;
    private Activity activity;
    private boolean initialized;
    private SplusAccount account;
    private boolean paid;
    private TextView floatWindow;

    private SplusApiManager(Context application) {
        this.application = application;
    }

    public static synchronized SplusApiManager getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new SplusApiManager(context.getApplicationContext());
        }
        if (context instanceof Activity) {
            instance.activity = (Activity) context;
        }
        return instance;
    }

    public void init(InitCallBack initCallBack) {
        NetworkInfo network = ((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        initialized = network != null && network.isConnected();
        Log.d(TAG, "init " + (initialized ? "done" : "failed: no network"));
        if (initialized) {
            initCallBack.initSuccess();
        } else {
            initCallBack.initFailer();
        }
    }

    public void login(final LoginCallBack loginCallBack) {
        final AutoLoginSet autoLoginSet = AutoLoginSet.getInstance(application);
        String remembered = autoLoginSet.autoLoginUser();
        if (!initialized) {
            Log.d(TAG, "login before init");
            loginCallBack.onLoginFail();
        } else if (remembered != null) {
            Log.d(TAG, "auto login " + remembered);
            loggedIn(remembered, autoLoginSet, loginCallBack);
        } else {
            final EditText name = new EditText(activity);
            name.setHint("Splus account");
            new AlertDialog.Builder(activity).setTitle("Splus login").setView(name).setCancelable(false)
                    .setPositiveButton("Login", (dialog, which) -> {
                        String userName = name.getText().toString().trim();
                        if (userName.isEmpty()) {
                            loginCallBack.onLoginFail();
                        } else {
                            loggedIn(userName, autoLoginSet, loginCallBack);
                        }
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> loginCallBack.onLginCanle()).show();
        }
    }

    private void loggedIn(String userName, AutoLoginSet autoLoginSet, LoginCallBack loginCallBack) {
        String uid = String.valueOf(userName.hashCode() & 0x7fffffff);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        account = new SplusAccount(uid, userName, timestamp, md5(uid + userName + timestamp));
        autoLoginSet.remember(userName);
        Log.d(TAG, "logged in " + userName + " uid=" + uid);
        loginCallBack.onLoginSuccess(account);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Billing answers unpaid; only a test's own call sets paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void recharge(Bundle params, final SpluaPayListener payListener) {
        Log.d(TAG, "recharge " + params);
        if (account == null) {
            payListener.payFail(PAY_FAIL, "not logged in");
            return;
        }
        new AlertDialog.Builder(activity).setTitle("Splus pay").setCancelable(false)
                .setMessage(params.getString("productName") + "\n" + params.getString("money") + "\norder " + params.getString("gameOrderid"))
                .setPositiveButton("Pay", (dialog, which) -> {
                    if (paid) {
                        payListener.paySuccese();
                    } else {
                        payListener.payFail(PAY_FAIL, "unpaid");
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> payListener.payFail(PAY_CANCEL, "cancelled")).show();
    }

    public void userCenter() {
        Log.d(TAG, "userCenter");
        showAccountPage("Splus user centre", "");
    }

    public void enterBBS() {
        Log.d(TAG, "enterBBS");
        showAccountPage("Splus forum", "forum of ");
    }

    private void showAccountPage(String title, String prefix) {
        new AlertDialog.Builder(activity).setTitle(title)
                .setMessage(account == null ? "not logged in" : prefix + account.getUserName() + " (" + account.getUserUid() + ")")
                .setPositiveButton("Close", null).show();
    }

    public void showFloatWindow() {
        Log.d(TAG, "showFloatWindow");
        if (floatWindow == null) {
            floatWindow = new TextView(activity);
            floatWindow.setText("S+");
            floatWindow.setTag("splus_float_window");
            floatWindow.setTextColor(Color.WHITE);
            floatWindow.setBackgroundColor(Color.rgb(0x1e, 0x6f, 0xd9));
            ((ViewGroup) activity.getWindow().getDecorView()).addView(floatWindow,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void hideFloatWindow() {
        Log.d(TAG, "hideFloatWindow");
        if (floatWindow != null) {
            ((ViewGroup) floatWindow.getParent()).removeView(floatWindow);
            floatWindow = null;
        }
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }
}
