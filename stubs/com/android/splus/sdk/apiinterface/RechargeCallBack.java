package com.android.splus.sdk.apiinterface;

/** Stand-in for the Splus channel framework's recharge callback to the game. */
public interface RechargeCallBack {
    void rechargeSuccess(UserLifeModel userModel);

    void rechargeFaile(int code, String msg);
}
