/* Stand-in for the Splus channel framework's channel interface: the calls the framework makes on a channel. */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;

public interface IPayManager {
    void setInitBean(InitBean initBean);

    void onCreate(Activity activity);

    void init(Activity activity, Integer gameid, String appkey, InitCallBack initCallBack, boolean useUpdate, Integer orientation);

    void login(Activity activity, LoginCallBack loginCallBack);

    void recharge(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack);

    void logout(Activity activity, LogoutCallBack logoutCallBack);

    void switchAccount(Activity activity, LoginCallBack loginCallBack);

    void enterUserCenter(Activity activity, LogoutCallBack enterUserCenterCallBack);

    void enterBBS(Activity activity);

    void creatFloatButton(Activity activity, boolean direction, int x, float y);

    void dissmissFloatButton(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void exitSDK();
}
