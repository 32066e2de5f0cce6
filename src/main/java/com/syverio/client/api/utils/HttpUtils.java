package com.syverio.client.api.utils;

/**
 * Each call starts its own HttpExecuteTask, so requests run independently. The boolean goes into
 * HttpExecuteParam unchanged.
 */
public class HttpUtils_2
{
  public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 15000;
  
  public static void executeHttpGet(String url, boolean is, IHttpExecuteCallback callback)
  {
    // GET has no body, so the params slot is null.
    HttpExecuteParam param = new HttpExecuteParam("GET", url, null, callback, is);
    new HttpExecuteTask().execute(new HttpExecuteParam[] { param });
  }
  
  public static void executeHttpPost(String url, String params, boolean is, IHttpExecuteCallback callback)
  {
    HttpExecuteParam param = new HttpExecuteParam("POST", url, params, callback, is);
    new HttpExecuteTask().execute(new HttpExecuteParam[] { param });
  }
}
