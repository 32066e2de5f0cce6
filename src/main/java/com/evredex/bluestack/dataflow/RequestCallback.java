/*
 * The OkHttp callback for requests that show a progress dialog. Building it sends a show message
 * keyed by the URL and stores the activity in the manager. Both failure and response send the
 * matching hide message first. Listener callbacks are then moved to the activity's UI thread
 * through the NetErrorToast, RequestSuccess and ServerError runnables. With a null listener only
 * the dialog and the log are handled.
 */
package com.evredex.bluestack.dataflow;

import android.app.Activity;
import android.os.Message;

import com.evredex.bluestack.callback.INetListener;
import com.evredex.bluestack.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class RequestCallback implements Callback {

    final DataProcessManager manager;
    Activity activity;
    INetListener listener;
    String url;

    /**
     * The dialog is requested here, before the call is enqueued, because each DataProcessManager
     * method builds this callback inline in its post call.
     */
    public RequestCallback(DataProcessManager manager, Activity activity, INetListener listener, String url) {
        this.manager = manager;
        this.activity = activity;
        // Overwrites the manager's activity, so a later showErrorDialog uses whichever activity
        // started the most recent request.
        this.manager.activity = activity;
        this.listener = listener;
        this.url = url;
        // 显示进度条
        Message message = Message.obtain();
        message.what = DataProcessManager.showProgressWhat;
        message.obj = url;
        this.manager.handler.sendMessage(message);
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // 取消进度条
        Message message = Message.obtain();
        // The hide message is sent before the listener is notified, and with the same URL key that
        // opened the dialog.
        message.what = DataProcessManager.hideProgressWhat;
        message.obj = url;
        manager.handler.sendMessage(message);

        LogUtil.e("网络连接失败");
        if (null != listener) {
            // runOnUiThread is needed because OkHttp calls onFailure on a worker thread.
            activity.runOnUiThread(new NetErrorToastRunnable(this, e));
        }
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // 取消进度条
        Message message = Message.obtain();
        message.what = DataProcessManager.hideProgressWhat;
        message.obj = url;
        manager.handler.sendMessage(message);

        if (response.isSuccessful()) {
            if (null != listener) {
                // The body is read here on the worker thread, because it can be read only once and
                // the response is closed below.
                String body = response.body().string();
                activity.runOnUiThread(new RequestSuccessRunnable(this, body));
            }
        } else {
            LogUtil.e("错误码: " + response.code() + "\n错误信息：" + response.message());
            if (null != listener) {
                // The runnable reads only the status code and message, which stay available after
                // the close below.
                activity.runOnUiThread(new ServerErrorRunnable(this, response));
            }
        }
        // Closed on every path; when the listener is null on success the body is never read.
        response.close();
    }

}
