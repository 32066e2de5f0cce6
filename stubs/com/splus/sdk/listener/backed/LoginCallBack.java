/* Stand-in for the Splus SDK's login listener. */
package com.splus.sdk.listener.backed;

import com.splus.sdk.listener.backed.mode.SplusAccount;

public interface LoginCallBack {
    void onLoginSuccess(SplusAccount splusAccount);

    void onLoginFail();

    void onLginCanle();
}
