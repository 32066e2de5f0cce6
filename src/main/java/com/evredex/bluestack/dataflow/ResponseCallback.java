/*
 * The OkHttp callback for log uploads and pay-result queries. Unlike RequestCallback it shows no
 * progress dialog and leaves the manager's activity alone. A response from the log-upload URL is
 * only logged, success or not. Other responses and failures reach the listener on the UI thread
 * through the NetError, ResponseSuccess and ResponseError runnables.
 */
package com.evredex.bluestack.dataflow;

import android.app.Activity;

import com.evredex.bluestack.callback.INetListener;
import com.evredex.bluestack.config.Constants;
import com.evredex.bluestack.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class ResponseCallback implements Callback {

    final DataProcessManager manager;
    INetListener listener;
    private Activity activity;
    private String url;

    /**
     * The manager is stored, but this class never uses it.
     */
    public ResponseCallback(DataProcessManager manager, Activity activity, INetListener listener, String url) {
        this.manager = manager;
        this.activity = activity;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        LogUtil.e("网络连接失败");
        if (null != listener) {
            activity.runOnUiThread(new NetErrorRunnable(this, e));
        }
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // This URL is checked before the listener, so the listener is never called for log
            // uploads; the body must be exactly "success".
            if (url != null && url.equals(Constants.address("sw.pay.url", "http://pay.example/front/systemLog/saveImportantLog.htm"))) {
                if ("success".equals(response.body().string())) {
                    LogUtil.i("日志上传成功");
                } else {
                    LogUtil.i("日志上传失败");
                }
            } else if (null != listener) {
                // Read on the worker thread before the response is closed below.
                String body = response.body().string();
                activity.runOnUiThread(new ResponseSuccessRunnable(this, body));
            }
        } else {
            // For a log upload the failure is logged first, and the listener still receives the
            // server error after that.
            if (url != null && url.equals(Constants.address("sw.pay.url", "http://pay.example/front/systemLog/saveImportantLog.htm"))) {
                LogUtil.i("日志上传失败");
            }
            LogUtil.e("错误码: " + response.code() + "\n错误信息：" + response.message());
            if (null != listener) {
                activity.runOnUiThread(new ResponseErrorRunnable(this, response));
            }
        }
        // Closed on every path, after the body has been read where it was needed.
        response.close();
    }
}
