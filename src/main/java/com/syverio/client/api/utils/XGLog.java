/*
 * Thin wrappers over android.util.Log that fix the tag for every message.
 */
package com.syverio.client.api.utils;

import android.util.Log;

/** The SYVERIO client's log, under one tag. */
public class XGLog
{
  private static final String TAG = "SYVERIO";

  public static void d(String msg)
  {
    // String.valueOf makes a null message log as the text null instead of being passed to Log as
    // null.
    Log.d(TAG, String.valueOf(msg));
  }

  public static void i(String msg)
  {
    Log.i(TAG, String.valueOf(msg));
  }

  public static void w(String msg)
  {
    Log.w(TAG, String.valueOf(msg));
  }

  public static void e(String msg)
  {
    Log.e(TAG, String.valueOf(msg));
  }

  public static void e(String msg, Throwable e)
  {
    Log.e(TAG, String.valueOf(msg), e);
  }
}
