package com.splus.sdk.listener.backed;

import com.splus.sdk.listener.backed.mode.SplusAccount;

/** Stand-in for the Splus SDK's login listener. */
public interface LoginCallBack {
    void onLoginSuccess(SplusAccount splusAccount);

    void onLoginFail();

    void onLginCanle();
}
