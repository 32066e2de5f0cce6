package com.splus.sdk.listener.backed;

/** Stand-in for the Splus SDK's init listener. */
public interface InitCallBack {
    void initSuccess();

    void initFailer();
}
