/*
 * Hands a ResponseCallback's connection failure to its listener on the UI thread, with no toast or
 * dialog.
 */
package com.evredex.bluestack.dataflow;

import java.io.IOException;

final class NetErrorRunnable implements Runnable {

    final ResponseCallback callback;
    final IOException exception;

    NetErrorRunnable(ResponseCallback callback, IOException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public final void run() {
        // Assumes the listener is non-null; ResponseCallback posts this only after checking that.
        callback.listener.onNetConnectError(exception);
    }

}
