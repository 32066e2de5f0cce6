/*
 * Called on the request's own worker thread, never the UI thread, so UI work must be posted.
 */
package com.syverio.client.api.utils;

/**
 * Receives the end of one request started by HttpUtils: the HTTP status (-1 when no answer came)
 * and the body that was read.
 */
public interface IHttpExecuteCallback
{
  void callback(int code, String body);
}
