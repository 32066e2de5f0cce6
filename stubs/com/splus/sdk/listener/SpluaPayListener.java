package com.splus.sdk.listener;

/** Stand-in for the Splus SDK's pay result listener. */
public interface SpluaPayListener {
    void paySuccese();

    void payFail(int code, String msg);
}
