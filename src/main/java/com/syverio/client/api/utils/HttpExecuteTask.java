package com.syverio.client.api.utils;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one HttpExecuteParam off the main thread and hands the status and body to its callback on
 * the main thread.
 */
public class HttpExecuteTask extends AsyncTask<HttpExecuteParam, Void, Object[]>
{
  @Override
  protected Object[] doInBackground(HttpExecuteParam... params)
  {
    HttpExecuteParam param = params[0];
    HttpURLConnection conn = null;
    try {
      conn = (HttpURLConnection) new URL(param.url).openConnection();
      conn.setConnectTimeout(HttpUtils_2.DEFAULT_HTTP_CONNECT_TIMEOUT);
      conn.setReadTimeout(HttpUtils_2.DEFAULT_HTTP_CONNECT_TIMEOUT);
      conn.setRequestMethod(param.method);
      if (param.params != null) {
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", param.json ? "application/json;charset=utf-8"
            : "application/x-www-form-urlencoded;charset=utf-8");
        OutputStream out = conn.getOutputStream();
        out.write(param.params.getBytes("UTF-8"));
        out.close();
      }
      int code = conn.getResponseCode();
      InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      if (in != null) {
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
          body.write(buffer, 0, n);
        }
        in.close();
      }
      return new Object[] { param, code, body.toString("UTF-8") };
    } catch (Exception e) {
      XGLog.e("http " + param.method + " " + param.url + " failed", e);
      return new Object[] { param, -1, null };
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  @Override
  protected void onPostExecute(Object[] result)
  {
    HttpExecuteParam param = (HttpExecuteParam) result[0];
    if (param.callback != null) {
      param.callback.callback((Integer) result[1], (String) result[2]);
    }
  }
}
