/*
 * Runnable that logs a response body and passes it to the callback's listener.
 */
package com.evredex.bluestack.dataflow;

import com.evredex.bluestack.util.LogUtil;

final class RequestSuccessRunnable implements Runnable {

    final RequestCallback callback;
    final String body;

    RequestSuccessRunnable(RequestCallback callback, String body) {
        this.callback = callback;
        this.body = body;
    }

    @Override
    public final void run() {
        try {
            LogUtil.d("服务器返回数据：" + body);
            // A null callback or listener throws here, and the catch below absorbs it.
            callback.listener.onResponse(body);
        } catch (Exception e) {
            LogUtil.e("服务器返回数据异常");
            e.printStackTrace();
        }
    }

}
