/*
 * Connects the game's payment and login manager interface to BSGameSDK. A lazily created singleton
 * takes an InitBean, reads a game name from its properties in onCreate, and then passes init,
 * login, recharge and logout calls on to BSGameSDK. Each integer callback code is turned into
 * calls on the caller's InitCallBack, the superclass login path, RechargeCallBack or
 * LogoutCallBack. setInitBean has to run before init, because init calls mInitBean directly.
 * Recharge runs in two phases: when pay reports that no order exists, one is created through the
 * superclass's getSplusRecharge, and the parsed reply is handed back to the SDK's listener.
 */
package com.android.splus.sdk._landiesdk;

import android.app.Activity;
import android.content.Intent;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.AbstractIPayManager;
import com.android.splus.sdk.apiinterface.IPayManager;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.InitCallBack;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.LogoutCallBack;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.RechargeOriderCallBack;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evredex.bluestack.entity.BaseInfo;
import com.evredex.bluestack.open.BSCallbackListener;
import com.evredex.bluestack.open.BSDataPayCallback;
import com.evredex.bluestack.open.BSEnvironment;
import com.evredex.bluestack.open.BSGameSDK;
import com.evredex.bluestack.open.BSOrientation;
import com.evredex.bluestack.open.LoginResult;
import com.evredex.bluestack.open.OrderResult;
import com.evredex.bluestack.util.LogUtil;

import java.util.HashMap;
import java.util.Properties;

/**
 * All state lives in the one object returned by getInstance, so values stored by one call, such as
 * the activity or callbacks, are what later calls use.
 */
public class _LANDIE extends AbstractIPayManager implements IPayManager {
    private final static String TAG = "_LANDIE";
    private static _LANDIE _mLANDIE = null;

    private Activity mActivity;
    private String mAppId;
    private Properties mProperties;

    private String mGamename;// 游戏名

    private String mAppkey;

    private InitCallBack mInitCallBack;
    private LoginCallBack mLoginCallBack;

    private boolean isSplusTest = false;

    private boolean isLogin = false;
    private boolean _isActivity = false;
    private InitBean mInitBean;

    RechargeBean mRechargeBean = null;

    private _LANDIE() {

    }

    /**
     * The instance is built on the first call; the second null check runs under the class lock, so
     * two threads racing past the first check do not both construct one.
     */
    public static _LANDIE getInstance() {
        if (_mLANDIE == null) {
            synchronized (_LANDIE.class) {
                if (_mLANDIE == null) {
                    _mLANDIE = new _LANDIE();
                }
            }
        }
        return _mLANDIE;
    }

    @Override
    public void setInitBean(InitBean initBean) {
        super.setInitBean(initBean);
        mInitBean = initBean;
        // Kept separately so onCreate can read channel settings without going back to the bean.
        mProperties = mInitBean.getProperties();

    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        if (mProperties != null) {

            // If the key is absent the name becomes "0"; if no properties were set, mGamename
            // stays null. Either value is later sent as partner_game_name.
            mGamename = mProperties.getProperty("landie_mGamename") == null ? "0" : mProperties.getProperty("landie_mGamename");

        }
    }

    @Override
    public void init(Activity activity, Integer gameid, String appkey, InitCallBack initCallBack, boolean useUpdate,
                     Integer orientation) {

        SDKLog.d(TAG, "init");
        super.init(activity, gameid, appkey, initCallBack, useUpdate, orientation);

        // Kept beyond this call because the recharge flow reports code -10 through this same
        // callback.
        mInitCallBack = initCallBack;
        // This stored activity, not the per-call argument, is what login(), pay and logout hand to
        // BSGameSDK.
        mActivity = activity;

        // 初始化蓝蝶api
        mInitBean.initSplus(activity, initCallBack, new InitBean.InitBeanSuccess() {

            // BSGameSDK is initialised whatever value isInitBeanSuccess holds, always with sensor
            // orientation and the online environment.
            @Override
            public void initBeaned(boolean isInitBeanSuccess) {

                BSGameSDK.getInstance().initSdk(mActivity, BSOrientation.SENSOR, new BSCallbackListener<String>() {
                    @Override
                    public void callback(int code, String msg) {
                        SDKLog.d(TAG, "code:" + code + ";msg:" + msg);
                        // Code -1 becomes initFaile(6002, null) and 0 becomes initSuccess(6001,
                        // null); any other code is only logged, and the caller gets no callback.
                        switch (code) {
                            case -1:
                                // 初始化失败
                                mInitCallBack.initFaile(6002, null);
                                break;
                            case 0:
                                mInitCallBack.initSuccess(6001, null);
                                break;

                        }
                    }

                }, BSEnvironment.ONLINE);
            }
        });

    }

    @Override
    public void login(Activity activity, LoginCallBack loginCallBack) {
        super.login(activity, loginCallBack);
        mLoginCallBack = loginCallBack;
        mActivity = activity;
        // Registers the callback with the superclass before starting the channel login, so it is
        // in place when loginSuccessSplus runs.
        setLoginCallBack(loginCallBack);
        login();
    }

    /**
     * Package-private so the pay flow can start a login again on code -20; it uses mActivity,
     * which init or login(Activity, ...) must already have set.
     */
    void login() {
        SDKLog.d(TAG, "aaaaaaaaaaaabbbbccc");

        BSGameSDK.getInstance().login(mActivity, new BSCallbackListener<LoginResult>() {
            @Override
            public void callback(int code, LoginResult loginResult) {
                // Only code 0 does anything; failures and cancels fall to default and are not
                // reported to the caller.
                switch (code) {
                    case 0:
                        // The guid becomes the user id and the access token is the token; both go
                        // to loginSuccessSplus with the game id as a string and empty strings in
                        // the other slots.
                        String _userId = loginResult.getGuid();// 用户ID
                        String _token = loginResult.getAccessToken();

                        SDKLog.d(TAG, "uid:" + _userId);
                        // 登录成功
                        loginSuccessSplus(mActivity, mInitBean, String.valueOf(mInitBean.getGameid()), _userId, "", _token, "",
                                "");

                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void recharge(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack) {
        rechargeByQuota(activity, rechargeBean, rechargeCallBack);
    }

    @Override
    public void rechargeByQuota(final Activity activity, final RechargeBean rechargeBean, final RechargeCallBack rechargeCallBack) {
        super.rechargeByQuota(activity, rechargeBean, rechargeCallBack);
        // A null bean makes the call return silently, with no callback.
        if (rechargeBean != null) {
            rechargeBean.setInitBean(mInitBean);
            setPexPayUrl("http://bsapi.bluestacks.cn/bs_api/add_order");

            System.out.println("----进入渠道充值-----");

            // The amount is passed as a float, so 6 becomes 6.0f. The listener below gets every
            // outcome of the payment UI.
            BSGameSDK.getInstance().pay(mActivity, rechargeBean.getMoney().floatValue(), new BSCallbackListener<Object>() {
                @Override
                public void callback(int code, final Object object) {
                    LogUtil.e("BSGameSdk充值接口返回数据 code:" + code + ";msg:" + object);
                    switch (code) {
                        // The user left the pay page; rechargeCallBack is not called.
                        case -33:

                            System.out.println("----退出支付界面-----");

                            // 关闭充值页面
                            break;
                        case -30:
                            // The payload is cast to BSDataPayCallback only in this branch, where
                            // it carries the chosen channel, pay mode, coupon and the listener
                            // that waits for an order.
                            final BSDataPayCallback bsData = (BSDataPayCallback) object;

                            System.out.println("---无订单，创建订单ChannelName-----" + bsData.getChannelName() + "-------pay_type----" + bsData.getModekey() + "-----prop_id----"
                                    + bsData.getCouponId());
                            // 拿到渠道和商品ID
                            // 先创建订单
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("partner_pay_type", bsData.getModekey());
                            params.put("partner_prop_id", bsData.getCouponId());
                            params.put("partner_channel_name", bsData.getChannelName());

                            // The coupon amount is sent as its string form next to the partner uid
                            // held by the superclass and the game name read in onCreate.
                            params.put("partner_ticket_money", String.valueOf(bsData.getCouponMoney()));
                            params.put("partner_uid", mPartner_Uid);
                            params.put("partner_game_name", mGamename);
                            // Both the extra parameters and the order URL are set before
                            // getSplusRecharge is called, so they are in place when it runs.
                            rechargeSetParams(params);
                            setPexPayUrl(APIConstants.PAY_VIVI_URL);

                            getSplusRecharge(activity, rechargeBean, rechargeCallBack, new RechargeOriderCallBack() {

                                @Override
                                public void callBack(String orider) {
                                    System.out.println("-----xunle 服务端返回订单号-----" + orider);
                                    // A TypeToken is used so that Gson keeps the generic
                                    // OrderResult type inside BaseInfo when it parses the server
                                    // reply.
                                    BaseInfo<OrderResult> baseInfo = new Gson().fromJson(orider,
                                            new TypeToken<BaseInfo<OrderResult>>() {
                                            }.getType());
                                    System.out.println("----orider----" + orider);
                                    // The result can be null; the log line guards against that,
                                    // but onOrderCreated still receives whatever was parsed.
                                    OrderResult orderResult = baseInfo.getResult();
                                    System.out.println("----body----" + (orderResult == null ? null : orderResult.getBody()) + "----msg---" + baseInfo.getMsg());
                                    LogUtil.i("订单创建成功");
                                    // Returning the order to the SDK's listener lets it go on with
                                    // the payment, whose final outcome comes back to this same
                                    // callback.
                                    bsData.getListener().onOrderCreated(orderResult);
                                }
                            });

                            break;
                        // Starts the channel login again; the payment is not retried afterwards.
                        case -20:// 未登录
                            login();
                            break;
                        case -10:// 未初始化
                            // Passes the same failure code as a failed init.
                            mInitCallBack.initFaile(6002, null);
                            break;
                        case 0:

                            System.out.println("----支付成功-----");

                            // 支付成功
                            rechargeCallBack.rechargeSuccess(mUserModel);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void exitSDK() {
        super.exitSDK();
    }

    @Override
    public void logout(Activity activity, final LogoutCallBack logoutCallBack) {
        // Logs under the "_Test" tag rather than TAG.
        SDKLog.d("_Test", "logout");
        super.logout(activity, logoutCallBack);
        // The stored mActivity is used, not the activity argument. Only code 0 calls
        // logoutCallBack; other codes leave the caller waiting.
        BSGameSDK.getInstance().logout(mActivity, new BSCallbackListener<String>() {
            @Override
            public void callback(int code, String msg) {
                switch (code) {
                    case 0:
                        logoutCallBack.logoutCallBack();
                        break;

                }
            }
        });

    }

    @Override
    public void sendGameStatics(Activity activity, String serverId, String serverName, String roleId, String roleName, String level,
                                String stats, String roleCreateTime, String roleUpLevelTime) {
        super.sendGameStatics(activity, serverId, serverName, roleId, roleName, level, stats, roleCreateTime, roleUpLevelTime);
        // Role and server data go only to the superclass and the log, not to BSGameSDK.
        SDKLog.d(TAG, "serverId = " + serverId + "  serverName = " + serverName + "  roleId = " + roleId + "  roleName = " + roleName
                + "  level = " + level + "  stats = " + stats + "  roleCreateTime = " + roleCreateTime + "  roleUpLevelTime = "
                + roleUpLevelTime);
    }

    @Override
    public void switchAccount(Activity activity, LoginCallBack loginCallBack) {
        // Account switching is left entirely to the superclass.
        super.switchAccount(activity, loginCallBack);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result and intent are only passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onResume(Activity activity) {
        // Each lifecycle hook calls the superclass first and then logs, so BSGameSDK gets no
        // lifecycle events from here.
        super.onResume(activity);
        SDKLog.d(TAG, "onResume");
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        SDKLog.d(TAG, "onPause");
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
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        SDKLog.d(TAG, "onStart");
    }

    @Override
    public void onDestroy(Activity activity) {
        // Unlike the other hooks, this one logs before calling the superclass.
        SDKLog.d(TAG, "onDestroy");
        super.onDestroy(activity);
    }

    String body;
    String orderNo;

}
