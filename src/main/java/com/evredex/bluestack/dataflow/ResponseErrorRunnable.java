/*
 * Gives a ResponseCallback's HTTP error status code and message to its listener on the UI thread,
 * without opening any dialog.
 */
package com.evredex.bluestack.dataflow;

import android.text.TextUtils;

import okhttp3.Response;

final class ResponseErrorRunnable implements Runnable {

    final ResponseCallback callback;
    final Response response;

    ResponseErrorRunnable(ResponseCallback callback, Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        // Reads only the code and message, which can still be read after the response was closed.
        callback.listener.onServerError(response.code(), response.message());
        if (!TextUtils.isEmpty(String.valueOf(response.code())) && TextUtils.isEmpty(response.message())) {
        }
    }
}
