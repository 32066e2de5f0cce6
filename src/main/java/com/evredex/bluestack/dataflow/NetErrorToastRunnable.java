/*
 * Hands a RequestCallback's connection failure to its listener on the UI thread. It then shows a
 * toast unless the failed request was the emulator check.
 */
package com.evredex.bluestack.dataflow;

import android.widget.Toast;

import com.evredex.bluestack.config.Constants;
import com.evredex.bluestack.util.LogUtil;

import java.io.IOException;

final class NetErrorToastRunnable implements Runnable {

    final RequestCallback callback;
    final IOException exception;

    NetErrorToastRunnable(RequestCallback callback, IOException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public final void run() {
        callback.listener.onNetConnectError(exception);
        // A substring match against the same URL that checkIfEmulator builds, so a failed check
        // only logs a warning.
        if (callback.url.contains(Constants.address("bs.check.url", "http://10.0.2.2:2881/sdk_specialcheck?sign=YOUR_SIGN"))) {
            LogUtil.w("未获取到模拟器信息");
        } else {
            Toast.makeText(callback.activity, "网络没有连接，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

}
