/*
 * A lazily created singleton that builds each API request body and hands it to one shared
 * OkHttpManager with a callback. RequestCallback shows a progress dialog per URL through the
 * main-thread handler and hides it when the request ends, and it records the calling activity in
 * this manager for later error dialogs. ResponseCallback, used for log upload and pay-result
 * queries, shows no dialog. BS endpoints receive JSON built by BSDataProcessUtil. SW endpoints
 * receive form strings built by SWDataProcessUtil with a per-endpoint key.
 */
package com.evredex.bluestack.dataflow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evredex.bluestack.callback.INetListener;
import com.evredex.bluestack.config.Config;
import com.evredex.bluestack.config.Constants;
import com.evredex.bluestack.entity.request.CouponRequest;
import com.evredex.bluestack.entity.request.ForgetPwdRequest;
import com.evredex.bluestack.entity.request.LogRequest;
import com.evredex.bluestack.entity.request.LoginRequest;
import com.evredex.bluestack.entity.request.PayTypeListRequest;
import com.evredex.bluestack.entity.request.RegisterRequest;
import com.evredex.bluestack.util.BSDataProcessUtil;
import com.evredex.bluestack.util.CommonUtils;
import com.evredex.bluestack.util.DateUtils;
import com.evredex.bluestack.util.LogUtil;
import com.evredex.bluestack.util.MobileUtil;
import com.evredex.bluestack.util.SWDataProcessUtil;

import java.util.HashMap;
import java.util.Map;

public class DataProcessManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DataProcessManager instance;
    /**
     * Static, so every request from every caller goes through one client, and cancelAllRequest
     * reaches all of them.
     */
    private static OkHttpManager httpManager = new OkHttpManager();

    /**
     * 显示进度条的消息
     */
    static int showProgressWhat = 1;
    /**
     * 关闭进度条的消息
     */
    static int hideProgressWhat = 2;

    /**
     * Bound to the main Looper, so dialog changes requested from OkHttp background threads run on
     * the UI thread.
     */
    Handler handler;
    /**
     * Overwritten by every new RequestCallback, so it holds the most recent caller's activity;
     * showErrorDialog uses it.
     */
    Activity activity;
    /**
     * Keyed by request URL and touched only by DataProcessHandler on the main thread.
     */
    Map<String, ProgressDialog> progressDialogs = new HashMap<>();

    private final String hintTitle = "提示";
    final String loadingMessage = "正在加载，请稍等...";
    private final String networkErrorMessage = "网络没有连接，请检查网络";
    final String dialogTitle = "提示";
    /**
     * %1$s takes the error code and %2$s the message, each on its own line.
     */
    private final String errorFormat = "错误码:%1$s\n错误信息：%2$s";

    private DataProcessManager() {
        handler = new DataProcessHandler(this, Looper.getMainLooper());
    }

    public static DataProcessManager getInstance() {
        if (instance == null) instance = new DataProcessManager();
        return instance;
    }

    /**
     * 取消所有请求
     */
    public void cancelAllRequest() {
        // Reaches only calls on the shared client; checkIfEmulator uses a separate client and is
        // not cancelled.
        httpManager.cancelAllRequest();
    }

    /**
     * @param activity activity
     * @param listener listener
     */
    public void checkIfEmulator(Activity activity, INetListener listener) {
        // NetErrorToastRunnable builds this same URL string and uses it to log a warning instead
        // of showing a toast when this check fails.
        String url = Constants.address("bs.check.url", "http://10.0.2.2:2881/sdk_specialcheck?sign=YOUR_SIGN");
        // Goes out as a GET on a short-lived client with 3-second read and 5-second connect and
        // write timeouts, and a progress dialog is shown while it runs.
        httpManager.postUrlEncodedInNewClient(url, 3, new RequestCallback(this, activity, listener, url));
    }

    /**
     * 获取优惠券集合
     *
     * @param activity activity
     * @param listener 网络监听器
     */
    public void getCouponInfos(Activity activity, CouponRequest coupon, INetListener listener) {
        String json = BSDataProcessUtil.object2Json(coupon);
        httpManager.post(Constants.RECHARGE_GET_COUPON, json,
                new RequestCallback(this, activity, listener, Constants.RECHARGE_GET_COUPON));
    }

    /**
     * 获取支付列表
     *
     * @param activity  activity
     * @param payTypeRq 请求数据实体
     * @param listener  网络监听器
     */
    public void getPayTypes(Activity activity, PayTypeListRequest payTypeRq, INetListener listener) {
        // Time and partner must be set before object2NetParams so that they appear in the form
        // string built with the pay-type key.
        payTypeRq.setTime(DateUtils.getCurrentDateStamp());
        payTypeRq.setPartner(Config.getSWPartener());
        String lastRequestParams = SWDataProcessUtil.object2NetParams(payTypeRq, Config.getSWQueryPayTypeMd5Key());

        Map<String, String> headers = new HashMap<>();
        headers.put("user-agent", "SWPaySDK/2.0");
        headers.put("Accept", "application/json");
        String url = Constants.address("sw.pay.url", "http://pay.example/gateway.do");
        // The user-agent and Accept headers are added only for this request; other form posts send
        // none.
        httpManager.postUrlEncoded(url, lastRequestParams, new RequestCallback(this, activity, listener, url), headers);
    }

    /**
     * 重要日志提交（错误日志）
     *
     * @param activity   activity
     * @param logRequest 上传日志实体
     */
    public void logSubmit(Activity activity, LogRequest logRequest, INetListener listener) {
        // Channel, game, user and SDK version are filled in here, so the caller's values for these
        // fields are overwritten.
        logRequest.setChannelName(Config.getChannel());
        logRequest.setGameName(Config.getGameName());
        logRequest.setUserName(Config.getUserName());
        logRequest.setSdkVersion(Config.SDK_VERSION);
        // The device description is appended after object2NetParams, so it is outside what that
        // call builds with the log key.
        String lastRequestParams = SWDataProcessUtil.object2NetParams(logRequest, Config.getSWLogMd5Key()) + "&desc="
                + MobileUtil.getMobileInfo(activity);

        LogUtil.d("lastRequestParams:" + lastRequestParams);

        String uploadLogURL = Constants.address("sw.pay.url", "http://pay.example/front/systemLog/saveImportantLog.htm");
        // ResponseCallback checks this exact URL and only logs whether the body equals "success",
        // so the listener is never called for log uploads.
        httpManager.postUrlEncoded(uploadLogURL, lastRequestParams,
                new ResponseCallback(this, activity, listener, uploadLogURL));
    }

    /**
     * 登录
     *
     * @param activity activity
     * @param listener  网络监听器
     */
    public void login(Activity activity, LoginRequest loginRequest, INetListener listener) {
        // A null request only logs and returns; the listener is never told, and no progress dialog
        // appears because no callback is created.
        if (loginRequest == null) {
            LogUtil.e("LoginRequest不能为空，请检查");
            return;
        }
        // The local IP address and the partner are stamped onto the caller's request object,
        // changing it in place.
        loginRequest.setIpaddress(MobileUtil.getLocalIpAddress());
        loginRequest.setPartner(Config.getBSPartner());
        String json = BSDataProcessUtil.object2Json(loginRequest);
        httpManager.post(Constants.LOGIN_PASSPORT, json, new RequestCallback(this, activity, listener, Constants.LOGIN_PASSPORT));
    }

    /**
     * token登录
     *
     * @param activity activity
     * @param guid     guid
     * @param token    token
     * @param listener 网络监听器
     */
    public void loginByToken(Activity activity, String guid, String token, INetListener listener) {
        // An empty guid or token stops the call before any callback exists, so the listener hears
        // nothing.
        if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(token)) {
            LogUtil.e("token登录参数不能为空，请检查");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("bs_guid", guid);
        map.put("bs_token", token);
        String json = BSDataProcessUtil.map2Json(map);
        httpManager.post(Constants.LOGIN_TOKEN_CHECK, json,
                new RequestCallback(this, activity, listener, Constants.LOGIN_TOKEN_CHECK));
    }

    /**
     * 登出
     *
     * @param activity activity
     * @param listener listener
     */
    public void logout(Activity activity, INetListener listener) {
        // Guid and partner come from Config, not from the caller.
        Map<String, String> map = new HashMap<>();
        map.put("guid", Config.getGuid());
        map.put("partner", Config.getBSPartner());
        String json = BSDataProcessUtil.map2Json(map);
        httpManager.post(Constants.LOGIN_LOGOUT, json,
                new RequestCallback(this, activity, listener, Constants.LOGIN_LOGOUT));
    }

    /**
     * 创建订单
     *
     * @param activity      activity
     * @param params        请求参数
     * @param orderListener listener
     */
    public void orderCreate(Activity activity, Map<String, String> params, INetListener orderListener) {
        // The caller's map goes into the JSON as it stands; nothing is added.
        String json = BSDataProcessUtil.map2Json(params);
        httpManager.post(Constants.RECHARGE_ORDER_CREATE, json,
                new RequestCallback(this, activity, orderListener, Constants.RECHARGE_ORDER_CREATE));
    }

    /**
     * 忘记密码
     *
     * @param activity activity
     * @param listener listener
     */
    public void postPwdSetting(Activity activity, ForgetPwdRequest forgetPwdRequest, INetListener listener) {
        // Sent as the caller built it, with no partner or other fields added.
        String json = BSDataProcessUtil.object2Json(forgetPwdRequest);
        httpManager.post(Constants.LOGIN_PASSWORD_FORGET, json,
                new RequestCallback(this, activity, listener, Constants.LOGIN_PASSWORD_FORGET));
    }

    /**
     * 查询支付结果
     *
     * @param activity       activity
     * @param bsOrderId      订单号
     * @param resultListener listener
     */
    public void queryPayResult(Activity activity, String bsOrderId, INetListener resultListener) {
        Map<String, String> map = new HashMap<>();
        map.put("bs_order_no", bsOrderId);
        String json = BSDataProcessUtil.map2Json(map);
        // The URL is also set as the OkHttp tag. ResponseCallback is used, so this query shows no
        // progress dialog.
        httpManager.post(Constants.RECHARGE_ORDER_RESULT_QUERY, json,
                new ResponseCallback(this, activity, resultListener, Constants.RECHARGE_ORDER_RESULT_QUERY),
                Constants.RECHARGE_ORDER_RESULT_QUERY);
    }

    /**
     * 注册
     *
     * @param activity        activity
     * @param registerRequest registerRequest
     * @param listener        listener
     */
    public void register(Activity activity, RegisterRequest registerRequest, INetListener listener) {
        if (registerRequest == null) {
            LogUtil.e("LoginRequest不能为空，请检查");
            return;
        }
        // Only the partner is added before serialization.
        registerRequest.setPartner(Config.getBSPartner());
        String json = BSDataProcessUtil.object2Json(registerRequest);
        httpManager.post(Constants.LOGIN_REGISTER, json, new RequestCallback(this, activity, listener, Constants.LOGIN_REGISTER));
    }

    /**
     * Both values must be non-empty, or the call only logs. The dialog opens on the activity last
     * stored by a RequestCallback.
     */
    public void showErrorDialog(String errorCode, String errorMsg) {
        if (TextUtils.isEmpty(errorCode) || TextUtils.isEmpty(errorMsg)) {
            LogUtil.e("errorCode" + errorCode + ";errorMsg:" + errorMsg);
            return;
        }
        // With code "500" and message "Server Error" this yields "错误码:500" and "错误信息：Server Error"
        // on two lines.
        String errorInfo = String.format(errorFormat, errorCode, errorMsg);

        CommonUtils.showDialog(activity, dialogTitle, errorInfo, null);
    }

    /**
     * 短信发送
     *
     * @param activity 环境
     * @param mobile   手机号
     * @param smsType  短信类型
     * @param listener 网络监听器
     */
    public void smsSend(Activity activity, String mobile, String smsType, INetListener listener) {
        // Mobile and SMS type are sent without any checks here.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("sms_type", smsType);

        String json = BSDataProcessUtil.map2Json(map);
        httpManager.post(Constants.LOGIN_SMS_SEND, json,
                new RequestCallback(this, activity, listener, Constants.LOGIN_SMS_SEND));
    }
}
