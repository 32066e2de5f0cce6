/*
 * Entry point the game calls, exposed as a lazily created singleton. initSdk picks the
 * environment, stores the screen orientation and loads the SDK resource file, and it sets the init
 * flag in Config only when the loader reports success. login, logout and pay each check that flag
 * first, and logout and pay also require a guid in Config. login and pay put their listener in a
 * static field of the target activity and start it. logout calls DataProcessManager and, on a
 * successful reply, clears the token, guid and saved login preferences.
 */
package com.evredex.bluestack.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.evredex.bluestack.callback.ILoaderListener;
import com.evredex.bluestack.callback.INetListener;
import com.evredex.bluestack.callback.ISDKCallback;
import com.evredex.bluestack.config.Config;
import com.evredex.bluestack.config.Constants;
import com.evredex.bluestack.dataflow.DataProcessManager;
import com.evredex.bluestack.entity.BaseInfo;
import com.evredex.bluestack.ui.LoginActiviy;
import com.evredex.bluestack.ui.RechargeActiviy;
import com.evredex.bluestack.util.CommonUtils;
import com.evredex.bluestack.util.DoubleUtil;
import com.evredex.bluestack.util.LogUtil;
import com.evredex.bluestack.util.MobileUtil;
import com.evredex.bluestack.util.ResourceManager;

import java.io.File;

/**
 * 定义SDK开放接口
 * 
 */
public class BSGameSDK implements ISDKCallback {

    /**
     * Messages reported to listeners and the log for each guard and outcome.
     */
    private static final String MESSAGE_ORDER_MONEY_ZERO = "订单金额不能为0！";
    private static final String MESSAGE_CALLBACK_NO_LOGIN = "您还没有登录，请登录";
    private static final String MESSAGE_CALLBACK_NO_INIT = "您还没有调用初始化接口或初始化失败，请检查";
    private static final String MESSAGE_CALLBACK_INIT_SUCCESS = "初始化接口调用成功";
    private static final String MESSAGE_CALLBACK_INIT_FAIL = "初始化接口调用失败，请检查log定位原因";
    private static final String MESSAGE_CALLBACK_LOGOUT_SUCCESS = "注销成功";
    private static final String MESSAGE_CALLBACK_LOGOUT_FAIL= "注销失败";
    
    private static BSGameSDK bsGameSDK;

    private BSGameSDK() {
        super();
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops a second
     * thread that waited on the lock from building another instance.
     */
    public static BSGameSDK getInstance() {
        if (bsGameSDK == null) {
            synchronized (BSGameSDK.class) {
                if (bsGameSDK == null) {
                    bsGameSDK = new BSGameSDK();
                }
            }
        }
        return bsGameSDK;
    }

    @Override
    public void initSdk(final Activity gameContext, BSOrientation screenOrientation, final BSCallbackListener<String> listener,
            BSEnvironment envEnum) {
        LogUtil.i("invoke initSdk method");
        // Only DEVELOPMENT and ONLINE change Constants.isOnline; any other value, including null,
        // leaves it as it was.
        if (envEnum == BSEnvironment.DEVELOPMENT) {// 当前环境为开发环境
            LogUtil.i("the environment is development");
            Constants.isOnline = false;
        } else if (envEnum == BSEnvironment.ONLINE) {// 当前环境为线上环境
            LogUtil.i("the environment is online");
            Constants.isOnline = true;
        }
        Config.setScreenOrientation(screenOrientation);
        ResourceManager.getInstance().init(gameContext);
        // The resource path is the app's files directory joined to Config.RESOURCE_ASSET_NAME with
        // the platform file separator.
        ResourceManager.getInstance().load(gameContext.getFilesDir() + File.separator + Config.RESOURCE_ASSET_NAME,
                new ILoaderListener() {

                    @Override
                    public void onFailed() {
                        // The init flag is not changed here, so a failed load does not by itself
                        // open the guards in login, logout or pay.
                        LogUtil.e("The SDK initial fail,please init again.");
                        if (listener != null) {
                            listener.callback(BSGameSdkStatusCode.FAIL, MESSAGE_CALLBACK_INIT_FAIL);
                        }
                    }

                    @Override
                    public void onStart() {
                        LogUtil.i("The SDK start to initial");
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.i("The SDK initial success");
                        // The flag is set before the callback, so the game may call login from
                        // inside this callback.
                        Config.setInitSuccess(true);
                        if (listener != null) {
                            listener.callback(BSGameSdkStatusCode.SUCCESS, MESSAGE_CALLBACK_INIT_SUCCESS);
                        }

                    }
                });

        // Runs once load() returns, whichever loader callback fires.
        MobileUtil.checkIfBluestackEmulator(gameContext);
    }

    /**
     * Checks only the init flag, not the guid, so login can start while a user is already logged
     * in. Without init, the listener gets NO_INIT and a null result.
     */
    @Override
    public void login(Context gameContext, BSCallbackListener<LoginResult> loginListener) {
        LogUtil.i("invoke login method");
        if (!Config.isInitSuccess()) {// 尚未调用初始化
            LogUtil.e(MESSAGE_CALLBACK_NO_INIT);
            if (loginListener != null) {
                loginListener.callback(BSGameSdkStatusCode.NO_INIT, null);
            }
        } else {
            // This is a static field, so a later call replaces the listener of an earlier one. It
            // is set before startActivity so the activity finds it.
            LoginActiviy.callbackListener = loginListener;
            Intent loginIntent = new Intent();
            loginIntent.setClass(gameContext, LoginActiviy.class);
            gameContext.startActivity(loginIntent);
        }
    }

    /**
     * Guards run in order, init first and then login, so an uninitialised SDK reports NO_INIT even
     * when no user is logged in.
     */
    @Override
    public void logout(final Activity gameContext, final BSCallbackListener<String> listener) {
        LogUtil.i("invoke logout method");
        if (!Config.isInitSuccess()) {// 尚未调用初始化
            LogUtil.e(MESSAGE_CALLBACK_NO_INIT);
            if (listener != null) {
                listener.callback(BSGameSdkStatusCode.NO_INIT, MESSAGE_CALLBACK_NO_INIT);
            }
        } else if (Config.getGuid() == null) {// 尚未登录
            LogUtil.e(MESSAGE_CALLBACK_NO_LOGIN);
            if (listener != null) {
                listener.callback(BSGameSdkStatusCode.NO_LOGIN, MESSAGE_CALLBACK_NO_LOGIN);
            }
        } else {
            DataProcessManager.getInstance().logout(gameContext, new INetListener() {

                @Override
                public void onResponse(String responseStr) {
                    // Parsed as a raw BaseInfo, so only success and message are read and the
                    // result payload is ignored.
                    BaseInfo logoutinfo = new Gson().fromJson(responseStr, BaseInfo.class);
                    if (logoutinfo.isSuccess()) {// 注销成功

                        LogUtil.e(MESSAGE_CALLBACK_LOGOUT_SUCCESS);
                        // Clearing the guid makes later logout and pay calls report NO_LOGIN until
                        // the user logs in again.
                        Config.setAccessToken(null);
                        Config.setGuid(null);

                        // 注销时清空preference中的登录信息
                        CommonUtils.setPreference(gameContext, LoginActiviy.LOGIN_FILE, LoginActiviy.LOGIN_FILE_GUID_KEY, "");
                        // The access token and user name keys, like the guid key above, are set to
                        // empty strings rather than removed.
                        CommonUtils.setPreference(gameContext, LoginActiviy.LOGIN_FILE, LoginActiviy.LOGIN_FILE_ACCESSTOKEN_KEY, "");
                        CommonUtils.setPreference(gameContext, LoginActiviy.LOGIN_FILE, LoginActiviy.LOGIN_FILE_USERNAME_KEY, "");
                        if (listener != null) {
                            listener.callback(BSGameSdkStatusCode.SUCCESS, MESSAGE_CALLBACK_LOGOUT_SUCCESS);
                        }
                    } else {// 注销失败
                        // On failure the token, guid and preferences stay as they were, and the
                        // server's message goes to the listener.
                        LogUtil.e(MESSAGE_CALLBACK_LOGOUT_FAIL + ":" + logoutinfo.getMsg());
                        if (listener != null) {
                            listener.callback(BSGameSdkStatusCode.FAIL, logoutinfo.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * Three guards run in order: init, login, then a zero amount through DoubleUtil.isZero. The
     * recharge screen opens only when all three pass.
     */
    @Override
    public void pay(Context gameContext, double gold, BSCallbackListener<Object> callback) {
        LogUtil.i("invoke pay method");
        if (!Config.isInitSuccess()) {// 尚未调用初始化
            LogUtil.e(MESSAGE_CALLBACK_NO_INIT);
            if (callback != null) {
                callback.callback(BSGameSdkStatusCode.NO_INIT, MESSAGE_CALLBACK_NO_INIT);
            }
        } else if (Config.getGuid() == null) {// 尚未登录
            LogUtil.e(MESSAGE_CALLBACK_NO_LOGIN);
            if (callback != null) {
                callback.callback(BSGameSdkStatusCode.NO_LOGIN, MESSAGE_CALLBACK_NO_LOGIN);
            }
        } else if (DoubleUtil.isZero(gold)) {// 金额为0
            LogUtil.e(MESSAGE_ORDER_MONEY_ZERO);
            if (callback != null) {
                callback.callback(BSGameSdkStatusCode.FAIL, MESSAGE_ORDER_MONEY_ZERO);
            }
        } else {// 进入充值界面
            // The listener and amount live in static members of RechargeActiviy and are set before
            // startActivity. For example, pay(ctx, 6.0, cb) after init and login runs
            // setOrderMoney(6.0) and then starts the screen.
            RechargeActiviy.callbackListener = callback;
            Intent payIntent = new Intent();
            payIntent.setClass(gameContext, RechargeActiviy.class);
            RechargeActiviy.setOrderMoney(gold);
            gameContext.startActivity(payIntent);
        }
    }

    /**
     * 
     * setSystemTheme() 设置SDK内部界面的主题
     *
     */
    public void setSystemTheme(int theme) {
        // Stores the theme id through Config.setSdkGlobalTheme with no init or login check, so it
        // works before or after initSdk.
        LogUtil.i("invoke setSystemTheme method");
        Config.setSdkGlobalTheme(theme);
    }

  

}
