/*
 * Connects the game-facing IPayManager calls to SplusApiManager. Each lifecycle, init, login,
 * payment, account and float-window method calls its superclass hook and forwards to the platform
 * manager. Platform callbacks are turned into numeric result codes on the game's callbacks. The
 * expected order is onCreate (stores the activity, the preferences and the test flag), then
 * setInitBean, then init (sets isInitialized), then login (sets isLogin), then recharge. The
 * activity, mInitBean, the two flags and the stored login callback are shared across calls, and
 * onRestart uses them to retry login.
 */
package com.android.splus.sdk._splussdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.splus.sdk.apiinterface.AbstractIPayManager;
import com.android.splus.sdk.apiinterface.AppSdkInfoUtil;
import com.android.splus.sdk.apiinterface.FuctionManager;
import com.android.splus.sdk.apiinterface.IPayManager;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.InitCallBack;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.LogoutCallBack;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.RechargeOriderCallBack;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.android.splus.sdk.apiinterface.UserLifeModel;
import com.splus.sdk.listener.SpluaPayListener;
import com.splus.sdk.listener.backed.mode.SplusAccount;
import com.splus.sdk.manager.AutoLoginSet;
import com.splus.sdk.manager.SplusApiManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Only one instance exists per process, reached through getInstance; the private constructor
 * blocks any other construction.
 */
public class _SplusSdk extends AbstractIPayManager implements IPayManager {
    private static final String TAG = "_Test";
    private static _SplusSdk _msplus = null;
    /**
     * Holds the "AutoLogin" preferences opened in onCreate; logout and switchAccount write to it,
     * so onCreate must run before either.
     */
    SharedPreferences shareLoginSharedPreferences;
    private Properties mProperties;
    private InitBean mInitBean;
    private String mAppkey;
    /**
     * The activity passed to onCreate, which outlives later calls; the login success path, exitSDK
     * and logout's AutoLoginSet call use it rather than their own activity argument.
     */
    private Activity activity;
    private InitCallBack mInitCallBack;
    private LoginCallBack mLoginCallBack;
    /**
     * Set once in onCreate from the server property; recharge reads it to choose sdkType "2"
     * (test) or "1".
     */
    private boolean isSplusTest = false;
    /**
     * Set true only by login's success callback; nothing in this class sets it back to false, and
     * switchAccount's success does not set it.
     */
    private boolean isLogin = false;
    /**
     * Set only when the platform init reports success; onRestart needs it before retrying login.
     */
    private boolean isInitialized = false;
    private String mAppId;


    private _SplusSdk() {

    }

    /**
     * Creates the instance lazily; the second null check inside the class lock stops two first
     * callers racing past the outer check from each building one.
     */
    public static _SplusSdk getInstance() {
        if (_msplus == null) {
            synchronized (_SplusSdk.class) {
                if (_msplus == null) {
                    _msplus = new _SplusSdk();
                }
            }
        }
        return _msplus;
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        shareLoginSharedPreferences = activity.getSharedPreferences("AutoLogin", Activity.MODE_PRIVATE);
        SDKLog.d(TAG, "onCreate  new----");
        this.activity = activity;
        // The properties may be absent, in which case the last branch runs and isSplusTest stays
        // false.
        Properties pro = AppSdkInfoUtil.getSplusSdkWebsite(activity);

        if (pro != null) {
            String splusGameServer = pro.getProperty("splusGameServer");

            // Test mode is chosen when the server value contains either of the two markers; any
            // other value keeps production mode.
            if (splusGameServer.contains("203.0.113.10") || splusGameServer.contains("apitest")) {
                isSplusTest = true;
                // All three branches enable the same four functions, so only isSplusTest differs
                // between them.
                FuctionManager.getFuctionManager().setSwitchAccount(true);
                FuctionManager.getFuctionManager().setEnterUserCenter(true);
                FuctionManager.getFuctionManager().setLogout(true);
                FuctionManager.getFuctionManager().setEnterBBS(true);
            } else {
                FuctionManager.getFuctionManager().setSwitchAccount(true);
                FuctionManager.getFuctionManager().setEnterUserCenter(true);
                FuctionManager.getFuctionManager().setLogout(true);
                FuctionManager.getFuctionManager().setEnterBBS(true);
            }
        } else {
            FuctionManager.getFuctionManager().setSwitchAccount(true);
            FuctionManager.getFuctionManager().setEnterUserCenter(true);
            FuctionManager.getFuctionManager().setLogout(true);
            FuctionManager.getFuctionManager().setEnterBBS(true);
        }

        // applied whatever the server configuration
        {
            // This block runs after the branches and sets three of the four flags again; setLogout
            // is not repeated.
            FuctionManager.getFuctionManager().setSwitchAccount(true);
            FuctionManager.getFuctionManager().setEnterUserCenter(true);
            FuctionManager.getFuctionManager().setEnterBBS(true);
        }
    }

    @Override
    public void setInitBean(InitBean initBean) {
        super.setInitBean(initBean);
        // init dereferences mInitBean without a check, so setInitBean must be called before init.
        mInitBean = initBean;
        mProperties = mInitBean.getProperties();
    }

    @Override
    public void init(final Activity activity, Integer gameid, String appkey,
                     final InitCallBack initCallBack, boolean isPurchase,
                     Integer orientation) {
        SDKLog.d(TAG, "init");
        super.init(activity, gameid, appkey, initCallBack, isPurchase,
                orientation);
        mInitCallBack = initCallBack;
        // Init runs in two stages. The platform init starts only if initSplus reports success.
        // Either failure reports 6002, and only platform success reports 6001 and marks the
        // instance initialized.
        mInitBean.initSplus(activity, initCallBack,
                new InitBean.InitBeanSuccess() {
                    @Override
                    public void initBeaned(boolean isInitBeanSuccess) {
                        if (isInitBeanSuccess) {
                            SplusApiManager.getInstance(activity).init(new com.splus.sdk.listener.backed.InitCallBack() {
                                @Override
                                public void initSuccess() {
                                    isInitialized = true;
                                    mInitCallBack.initSuccess(6001, null);
                                }

                                @Override
                                public void initFailer() {
                                    Log.e(TAG, "发送追踪接口");
                                    mInitCallBack.initFaile(6002, "");
                                }
                            });

                        } else {
                            Log.e(TAG, "发送追踪接口");
                            mInitCallBack.initFaile(6002, "");
                        }
                    }
                });

    }


    /**
     * Posting to the UI thread lets callers show the toast from any thread, since Toast must be
     * created on the main looper.
     */
    public void ToastShow(final Activity activity, final String hint) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void login(Activity activity, LoginCallBack loginCallBack) {
        super.login(activity, loginCallBack);
        // The stored callback receives the failure codes, and a non-null value also lets onRestart
        // retry login later.
        mLoginCallBack = loginCallBack;
        setLoginCallBack(loginCallBack);
        login(activity);
    }

    /**
     * Package-private so onRestart can start a login again without replacing the game's callback.
     * On success, the platform timestamp and sign are handed to loginSetParams as partner_time and
     * partner_sign before loginSuccessSplus runs with the user's uid and name. A failure reports
     * 8002 and a cancel reports 8003.
     */
    void login(final Activity mactivity) {
        SplusApiManager.getInstance(mactivity).login(new com.splus.sdk.listener.backed.LoginCallBack() {
            @Override
            public void onLoginSuccess(SplusAccount splusAccount) {
                isLogin = true;
                Map<String, String> loginparm = new HashMap<String, String>();
                loginparm.put("partner_time", splusAccount.getTimestamp());
                loginparm.put("partner_sign", splusAccount.getSign());
                loginSetParams(loginparm);
                // Passes the field activity from onCreate, not the mactivity argument; the game id
                // comes from mInitBean, so setInitBean must have run.
                loginSuccessSplus(activity, mInitBean, String.valueOf(mInitBean.getGameid()), splusAccount.getUserUid(), "", "", splusAccount.getUserName(), "");
            }

            @Override
            public void onLoginFail() {
                mLoginCallBack.loginFaile(8002, "");
            }

            @Override
            public void onLginCanle() {
                mLoginCallBack.loginFaile(8003, "");
            }
        });
    }

    /**
     * Only configures title and message; the caller must call show() on the returned builder.
     */
    public AlertDialog.Builder showTestDialog(Activity activity, String title,
                                              String hint) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(hint);
        return builder;
    }

    RechargeBean mRechargeBean = null;

    @Override
    public void recharge(Activity activity, RechargeBean rechargeBean,
                         RechargeCallBack rechargeCallBack) {
        // Plain recharge follows exactly the same path as the quota recharge.
        rechargeByQuota(activity, rechargeBean, rechargeCallBack);
    }

    @Override
    public void rechargeByQuota(final Activity activity,
                                final RechargeBean rechargeBean, final RechargeCallBack rechargeCallBack) {
        super.rechargeByQuota(activity, rechargeBean, rechargeCallBack);
        // A null bean returns silently, and no callback on rechargeCallBack is ever made.
        if (rechargeBean != null) {
            // The bean gets the stored InitBean before getSplusRecharge needs it to build the
            // order.
            rechargeBean.setInitBean(mInitBean);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getSplusRecharge(activity, rechargeBean, rechargeCallBack,
                            new RechargeOriderCallBack() {
                                @Override
                                public void callBack(final String orider) {
                                    // The order callback may arrive off the main thread, so the
                                    // platform payment is posted back to the UI thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Each value is sent as a string. The order id comes
                                            // from the order callback, productName comes from the
                                            // UserLifeModel singleton rather than the bean, and
                                            // gamever is always "1.0.1".
                                            Bundle params = new Bundle();
                                            params.putString("gameOrderid", orider);
                                            SDKLog.d(TAG, "orider---------------------------" + orider);
                                            params.putString("productId", String.valueOf(rechargeBean.getProductId()));
                                            String productNameString = UserLifeModel.getInstance().productName;
                                            SDKLog.d(TAG, "productNameString---------------------------" + productNameString);
                                            params.putString("productName", productNameString);
                                            params.putString("roleId", rechargeBean.getRoleId());
                                            params.putString("roleName", rechargeBean.getRoleName());
                                            params.putString("serverName", rechargeBean.getServerName());
                                            params.putString("serverId", String.valueOf(rechargeBean.getServerId()));
                                            params.putString("gamever", "1.0.1");
                                            params.putString("pext", rechargeBean.getPext());

                                            // The float amount is turned to text by
                                            // String.valueOf, so 6f is sent as "6.0".
                                            float money = rechargeBean.getMoney();
                                            params.putString("money", String.valueOf(money));

                                            // Pay type and entry type are always "1"; only sdkType
                                            // depends on test mode.
                                            params.putString("splusPayType", String.valueOf(1));
                                            params.putString("inType", "1");
                                            if (isSplusTest) {
                                                params.putString("sdkType", "2");
                                            } else {
                                                params.putString("sdkType", "1");
                                            }

                                            SDKLog.d(TAG, "bundle = " + params.toString() + rechargeBean.getLevelRole());
                                            SplusApiManager.getInstance(activity).recharge(params, new SpluaPayListener() {
                                                @Override
                                                public void paySuccese() {
                                                    // A successful payment reports the inherited
                                                    // mUserModel, not any data from the platform.
                                                    rechargeCallBack.rechargeSuccess(mUserModel);
                                                }

                                                @Override
                                                public void payFail(int code, String msg) {
                                                    // Platform code 8002 becomes game code 1003, and
                                                    // every other failure code becomes 1002; for
                                                    // example, 8001 yields 1002.
                                                    if (8002 == code) {
                                                        rechargeCallBack.rechargeFaile(1003, "");
                                                    } else {
                                                        rechargeCallBack.rechargeFaile(
                                                                1002, "");
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                }
            });
        }
    }

    @Override
    public void exitSDK() {
        super.exitSDK();
        // Finishing runs on the UI thread and closes the activity stored by onCreate, whatever
        // activity the game is showing now.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @Override
    public void logout(Activity activity, LogoutCallBack logoutCallBack) {
        SDKLog.d(TAG, "logout");
        // Auto-login is turned off in two places: through AutoLoginSet and in the local
        // "autoLogin" preference, written with commit so it is on disk before returning.
        AutoLoginSet.getInstance(this.activity).setingAutoLogin("0");
        super.logout(activity, logoutCallBack);
        SharedPreferences.Editor editor = shareLoginSharedPreferences.edit();
        editor.putString("autoLogin", "0");
        editor.commit();
        // The game's logout callback fires only when the logout function is enabled, which
        // onCreate sets on every path.
        if (FuctionManager.getFuctionManager().isLogout()) {
            logoutCallBack.logoutCallBack();
        }
    }

    @Override
    public void myCardRecharge(Activity activity, RechargeBean rechargeBean,
                               RechargeCallBack rechargeCallBack) {
        // MyCard payment is not sent to the platform; only the superclass hook runs.
        super.myCardRecharge(activity, rechargeBean, rechargeCallBack);
    }

    @Override
    public void setDBUG(boolean showLog) {
        SDKLog.d(TAG, "setDBUG");
        super.setDBUG(showLog);
    }

    @Override
    public void enterUserCenter(Activity activity,
                                final LogoutCallBack enterUserCenterCallBack) {
        SDKLog.d(TAG, "onDestroy");
        super.enterUserCenter(activity, enterUserCenterCallBack);
        // The platform user center opens only while the user-center function is enabled.
        if (FuctionManager.getFuctionManager().isEnterUserCenter()) {
            SplusApiManager.getInstance(activity).userCenter();
        }
    }

    @Override
    public void enterBBS(final Activity activity) {
        SDKLog.d(TAG, "onDestroy");
        super.enterBBS(activity);

        // Unlike the user center, the forum is not gated by a function flag; it is opened on the
        // UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplusApiManager.getInstance(activity).enterBBS();
            }
        });
    }

    @Override
    public void sendGameStatics(Activity activity, String serverId,
                                String serverName, String roleId, String roleName, String level,
                                String stats, String roleCreateTime, String roleUpLevelTime) {
        // The role statistics go only to the superclass hook, and they are logged here; nothing is
        // sent to the platform manager.
        super.sendGameStatics(activity, serverId, serverName, roleId, roleName,
                level, stats, roleCreateTime, roleUpLevelTime);
        SDKLog.d(TAG, "serverId = " + serverId + "  serverName = "
                + serverName + "  roleId = " + roleId + "  roleName = "
                + roleName + "  level = " + level + "  stats = " + stats
                + "  roleCreateTime = " + roleCreateTime
                + "  roleUpLevelTime = " + roleUpLevelTime);
    }

    @Override
    public void switchAccount(final Activity activity,
                              LoginCallBack loginCallBack) {

        super.switchAccount(activity, loginCallBack);
        // The auto-login preference is cleared before the platform login starts.
        SharedPreferences.Editor editor = shareLoginSharedPreferences.edit();
        editor.putString("autoLogin", "0");
        editor.commit();


        // Success is handled as in login, but isLogin is not set. Failures go to the inherited
        // switchCallBack with 8002 for a failure and 8003 for a cancel.
        SplusApiManager.getInstance(activity).login(new com.splus.sdk.listener.backed.LoginCallBack() {
            @Override
            public void onLoginSuccess(SplusAccount splusAccount) {
                Map<String, String> loginparm = new HashMap<String, String>();
                loginparm.put("partner_time", splusAccount.getTimestamp());
                loginparm.put("partner_sign", splusAccount.getSign());
                loginSetParams(loginparm);
                loginSuccessSplus(activity, mInitBean, String.valueOf(mInitBean.getGameid()), splusAccount.getUserUid(), "", "", splusAccount.getUserName(), "");
            }

            @Override
            public void onLoginFail() {
                switchCallBack.switchAccountFaile(8002, "");
            }

            @Override
            public void onLginCanle() {
                switchCallBack.switchAccountFaile(8003, "");
            }
        });

    }

    @Override
    public void creatFloatButton(Activity activity, boolean direction, int x,
                                 float y) {
        // The platform window is shown before the superclass hook runs; dissmissFloatButton hides
        // it in the opposite order, after logging.
        SplusApiManager.getInstance(activity).showFloatWindow();
        SDKLog.d(TAG, "creatFloatButton");
        super.creatFloatButton(activity, direction, x, y);
    }

    @Override
    public void dissmissFloatButton(Activity activity) {
        SDKLog.d(TAG, "dissmissFloatButton");
        SplusApiManager.getInstance(activity).hideFloatWindow();
        super.dissmissFloatButton(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Activity results and new intents reach only the superclass; the platform manager is not
        // told about them.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        SDKLog.d(TAG, "onResume");
        // The resume and pause events reach the platform only after a login success, and because
        // isLogin is never cleared they keep going after a logout.
        if (isLogin) {
            SplusApiManager.getInstance(activity).onResume();
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        SDKLog.d(TAG, "onPause");
        if (isLogin) {
            SplusApiManager.getInstance(activity).onPause();
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        SDKLog.d(TAG, "onStop");
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        SDKLog.d(TAG, "onRestart");
        // Retries login when init finished and the game asked for a login, but none has succeeded yet.
        if (isInitialized && !isLogin && mLoginCallBack != null) {
            // This reuses the callback stored by the earlier login call, so a later success or
            // failure reports to the same game callback.
            login(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        SDKLog.d(TAG, "onStart");

    }

    @Override
    public void onDestroy(Activity activity) {
        // Destroy logs the call and runs the superclass hook; the platform manager is not told
        // about it.
        SDKLog.d(TAG, "onDestroy");
        super.onDestroy(activity);
    }

}
