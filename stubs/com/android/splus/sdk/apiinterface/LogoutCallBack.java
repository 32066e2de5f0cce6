package com.android.splus.sdk.apiinterface;

/** Stand-in for the Splus channel framework's logout (and user centre) callback to the game. */
public interface LogoutCallBack {
    void logoutCallBack();
}
