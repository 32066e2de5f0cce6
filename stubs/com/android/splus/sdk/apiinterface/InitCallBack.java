package com.android.splus.sdk.apiinterface;

/** Stand-in for the Splus channel framework's init callback to the game. */
public interface InitCallBack {
    void initSuccess(int code, String msg);

    void initFaile(int code, String msg);
}
