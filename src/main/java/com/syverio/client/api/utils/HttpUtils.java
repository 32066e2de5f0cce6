package com.syverio.client.api.utils;

/**
 * Each call starts its own HttpExecuteTask, so requests run independently. The boolean goes into
 * HttpExecuteParam unchanged.
 */
public class HttpUtils
{
  /**
   * HttpExecuteTask uses this value, in milliseconds, for both the connect and the read timeout.
   */
  public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 15000;
  
  /**
   * For GET the json flag has no effect, because the Content-Type is set only when a body is sent.
   */
  public static void executeHttpGet(String url, boolean json, IHttpExecuteCallback callback)
  {
    // GET has no body, so the params slot is null.
    HttpExecuteParam param = new HttpExecuteParam("GET", url, null, callback, json);
    new HttpExecuteTask().execute(new HttpExecuteParam[] { param });
  }
  
  /**
   * params is sent as-is under a JSON or form Content-Type chosen by the flag, so it must already
   * be in that format.
   */
  public static void executeHttpPost(String url, String params, boolean json, IHttpExecuteCallback callback)
  {
    HttpExecuteParam param = new HttpExecuteParam("POST", url, params, callback, json);
    new HttpExecuteTask().execute(new HttpExecuteParam[] { param });
  }
}
