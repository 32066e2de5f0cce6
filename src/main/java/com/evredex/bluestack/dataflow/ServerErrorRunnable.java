/*
 * Gives a RequestCallback's HTTP error status code and message to its listener on the UI thread.
 * It then opens an error dialog through the manager.
 */
package com.evredex.bluestack.dataflow;

import android.text.TextUtils;

import okhttp3.Response;

final class ServerErrorRunnable implements Runnable {

    final RequestCallback callback;
    final Response response;

    ServerErrorRunnable(RequestCallback callback, Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        callback.listener.onServerError(response.code(), response.message());
        // 弹框显示错误码和错误信息
        if (!TextUtils.isEmpty(String.valueOf(response.code())) && !TextUtils.isEmpty(response.message())) {
            callback.manager.showErrorDialog(String.valueOf(response.code()), response.message());
        }
    }
}
