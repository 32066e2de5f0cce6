/*
 * Wraps OkHttp with asynchronous JSON posts, form posts and GETs that all go through one static
 * client with 15-second timeouts. The only exception is postUrlEncodedInNewClient, which builds a
 * new client for each call. Every method enqueues the call and returns at once, and the result
 * arrives on the Callback on an OkHttp worker thread.
 */
package com.evredex.bluestack.dataflow;

import android.os.Environment;

import com.evredex.bluestack.util.LogUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求管理器
 */
public class OkHttpManager {

    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes, that is 10 MiB.
     */
    private static int cacheSize = 1024 * 1024 * 10;
    /**
     * The path is built from external storage when the class loads.
     */
    private static File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/SWSdkCache");

    private static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType formType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * Shared by every instance because it is static; connect, write and read each time out after
     * 15 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * 取消所有请求
     */
    public void cancelAllRequest() {
        // Cancels queued and running calls on the shared client only; those enqueued on per-call
        // clients keep running.
        client.dispatcher().cancelAll();
    }

    public void post(String url, String json, Callback callback) {
        post(url, json, callback, null);
    }

    /**
     * The tag, which may be null, is attached to the Request so that the callback can read it back
     * from the call.
     */
    public void post(String url, String json, Callback callback, Object tag) {
        LogUtil.d("bs-url:" + url);
        RequestBody body = RequestBody.create(jsonType, json);
        Request request = new Request.Builder().tag(tag).url(url).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * No method is set on the builder, so OkHttp sends a GET with no body despite the name.
     */
    public void postUrl(String url, Callback callback) {
        LogUtil.d("bs端口连接url:" + url);
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    public void postUrlEncoded(String url, String formString, Callback callback) {
        postUrlEncoded(url, formString, callback, null);
    }

    /**
     * 以表单方式提交请求，可附带请求头
     */
    public void postUrlEncoded(String url, String formString, Callback callback, Map<String, String> headers) {
        LogUtil.d("swpay-url:" + url);
        RequestBody body = RequestBody.create(formType, formString);
        Request.Builder builder = new Request.Builder();
        // addHeader appends rather than replaces; a null or empty map adds nothing.
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }
        Request request = builder.url(url).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    public void postUrlEncodedInNewClient(String url, int readTimeout, Callback callback) {
        LogUtil.d("bs-url:" + url);
        // A new client per call, so these calls share no connection pool with the shared client,
        // and cancelAllRequest does not reach them.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
        // A GET with no body; the caller sets only the read timeout.
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(callback);
    }
}
