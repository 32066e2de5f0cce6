/*
 * Stand-in for the Splus channel framework's base of a channel: keeps what the framework tracks of the game
 * (callbacks, logged-in user, login and order params) and creates orders: with a pay URL set by the channel
 * (setPexPayUrl) it posts the order params there as JSON and hands the reply to the channel, otherwise it
 * numbers the order itself.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractIPayManager implements IPayManager {
    private static final String TAG = "SplusFramework";
    private static final AtomicInteger ORDER_COUNT = new AtomicInteger();

    protected String mPartner_Uid;
    protected UserLifeModel mUserModel = UserLifeModel.getInstance();
    protected LoginCallBack switchCallBack;

    private LoginCallBack loginCallBack;
    private String pexPayUrl;
    private final Map<String, String> loginParams = new HashMap<String, String>();
    private Map<String, String> rechargeParams = new HashMap<String, String>();

    public void setInitBean(InitBean initBean) {
        SDKLog.d(TAG, "setInitBean gameid=" + initBean.getGameid());
    }

    public void onCreate(Activity activity) {
    }

    public void init(Activity activity, Integer gameid, String appkey, InitCallBack initCallBack, boolean useUpdate,
                     Integer orientation) {
        SDKLog.d(TAG, "init gameid=" + gameid);
    }

    public void login(Activity activity, LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public void loginSetParams(Map<String, String> params) {
        loginParams.putAll(params);
    }

    /** The channel's login went through: the framework records the user and tells the game. */
    public void loginSuccessSplus(Activity activity, InitBean initBean, String gameid, String partnerUid, String partnerSessionid,
                                  String partnerToken, String partnerNickname, String partnerUsername) {
        mPartner_Uid = partnerUid;
        mUserModel.uid = partnerUid;
        mUserModel.token = partnerToken;
        mUserModel.userName = partnerNickname;
        SDKLog.d(TAG, "loginSuccessSplus gameid=" + gameid + " partner_uid=" + partnerUid + " params=" + loginParams);
        loginCallBack.loginSuccess(mUserModel);
    }

    public void rechargeByQuota(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack) {
        if (rechargeBean != null) {
            mUserModel.productName = rechargeBean.getProductName();
        }
    }

    public void setPexPayUrl(String pexPayUrl) {
        this.pexPayUrl = pexPayUrl;
    }

    public void rechargeSetParams(Map<String, String> params) {
        rechargeParams = new HashMap<String, String>(params);
    }

    public void getSplusRecharge(Activity activity, RechargeBean rechargeBean, final RechargeCallBack rechargeCallBack,
                                 final RechargeOriderCallBack rechargeOriderCallBack) {
        final Map<String, String> order = new LinkedHashMap<String, String>(rechargeParams);
        Integer gameid = rechargeBean.getInitBean() == null ? null : rechargeBean.getInitBean().getGameid();
        order.put("partner_game_id", String.valueOf(gameid));
        order.put("money", String.valueOf(rechargeBean.getMoney()));
        order.put("server_id", String.valueOf(rechargeBean.getServerId()));
        order.put("role_id", rechargeBean.getRoleId());
        order.put("role_name", rechargeBean.getRoleName());
        order.put("product_id", String.valueOf(rechargeBean.getProductId()));
        order.put("pext", rechargeBean.getPext());
        if (pexPayUrl == null) {
            String orderId = "SP" + gameid + "_" + System.currentTimeMillis() + "_" + ORDER_COUNT.incrementAndGet();
            SDKLog.d(TAG, "order " + orderId + " " + order);
            rechargeOriderCallBack.callBack(orderId);
            return;
        }
        final String url = pexPayUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String reply = post(url, order);
                    SDKLog.d(TAG, "order " + order + " at " + url + " -> " + reply);
                    rechargeOriderCallBack.callBack(reply);
                } catch (IOException e) {
                    SDKLog.d(TAG, "order at " + url + " failed: " + e);
                    rechargeCallBack.rechargeFaile(1002, e.toString());
                }
            }
        }, "splus-order").start();
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new Gson().toJson(params).getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public void logout(Activity activity, LogoutCallBack logoutCallBack) {
        mPartner_Uid = null;
        mUserModel.uid = null;
        mUserModel.token = null;
        mUserModel.userName = null;
        loginParams.clear();
    }

    public void switchAccount(Activity activity, LoginCallBack loginCallBack) {
        switchCallBack = loginCallBack;
        this.loginCallBack = loginCallBack;
    }

    public void exitSDK() {
    }

    public void sendGameStatics(Activity activity, String serverId, String serverName, String roleId, String roleName, String level,
                                String stats, String roleCreateTime, String roleUpLevelTime) {
    }

    public void myCardRecharge(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack) {
    }

    public void setDBUG(boolean showLog) {
    }

    public void enterUserCenter(Activity activity, LogoutCallBack enterUserCenterCallBack) {
    }

    public void enterBBS(Activity activity) {
    }

    public void creatFloatButton(Activity activity, boolean direction, int x, float y) {
    }

    public void dissmissFloatButton(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
