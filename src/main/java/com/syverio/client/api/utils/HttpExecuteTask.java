/*
 * Performs one blocking HTTP exchange on its own thread. It writes the optional UTF-8 body, reads
 * the whole answer into memory as UTF-8 text, disconnects, and only then reports the result.
 */
package com.syverio.client.api.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one HttpExecuteParam on a worker thread of its own and, after the request, hands the status
 * and body (-1 and null when it failed) to its callback on that thread.
 */
public class HttpExecuteTask extends Thread
{
  private HttpExecuteParam param;

  public void execute(HttpExecuteParam... params)
  {
    // Only the first param is used. An empty array throws here, and a second execute on the same
    // task fails because a Thread can be started only once.
    param = params[0];
    start();
  }

  @Override
  public void run()
  {
    int code = -1;
    String result = null;
    HttpURLConnection conn = null;
    try {
      conn = (HttpURLConnection) new URL(param.url).openConnection();
      conn.setConnectTimeout(HttpUtils.DEFAULT_HTTP_CONNECT_TIMEOUT);
      // The read timeout reuses the same value as the connect timeout, 15000 ms.
      conn.setReadTimeout(HttpUtils.DEFAULT_HTTP_CONNECT_TIMEOUT);
      conn.setRequestMethod(param.method);
      if (param.params != null) {
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", param.json ? "application/json;charset=utf-8"
            : "application/x-www-form-urlencoded;charset=utf-8");
        OutputStream out = conn.getOutputStream();
        out.write(param.params.getBytes("UTF-8"));
        out.close();
      }
      int status = conn.getResponseCode();
      // Statuses of 400 and above are read from the error stream, so a 404, for example, arrives
      // with the server's error body. A null error stream leaves the body as an empty string.
      InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      if (in != null) {
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
          body.write(buffer, 0, n);
        }
        in.close();
      }
      result = body.toString("UTF-8");
      // code is set last, so a failure while reading after a 200 still reports -1 and null.
      code = status;
    } catch (Exception e) {
      XGLog.e("http " + param.method + " " + param.url + " failed", e);
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
    // The callback runs on this worker thread after the disconnect; anything it throws ends the
    // thread.
    if (param.callback != null) {
      param.callback.callback(code, result);
    }
  }
}
