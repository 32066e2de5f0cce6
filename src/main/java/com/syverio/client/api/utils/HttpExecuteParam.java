/*
 * Immutable bundle of one request's settings, read directly by HttpExecuteTask in the same
 * package. json only picks the Content-Type, and only when params is non-null.
 */
package com.syverio.client.api.utils;

/**
 * One request for HttpExecuteTask: method, address, body (null for GET), the callback and whether
 * the body is sent as JSON.
 */
public class HttpExecuteParam
{
  final String method;
  final String url;
  final String params;
  final IHttpExecuteCallback callback;
  final boolean json;

  public HttpExecuteParam(String method, String url, String params, IHttpExecuteCallback callback, boolean json)
  {
    this.method = method;
    this.url = url;
    this.params = params;
    this.callback = callback;
    this.json = json;
  }
}
