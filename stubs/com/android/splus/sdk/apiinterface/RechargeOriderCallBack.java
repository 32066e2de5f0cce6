package com.android.splus.sdk.apiinterface;

/** Stand-in for the Splus channel framework's callback that hands a channel the created order (the server's reply). */
public interface RechargeOriderCallBack {
    void callBack(String orider);
}
