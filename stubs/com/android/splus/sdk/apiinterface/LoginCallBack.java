package com.android.splus.sdk.apiinterface;

/** Stand-in for the Splus channel framework's login callback to the game; it also serves switchAccount. */
public interface LoginCallBack {
    void loginSuccess(UserLifeModel userModel);

    void loginFaile(int code, String msg);

    void switchAccountFaile(int code, String msg);
}
