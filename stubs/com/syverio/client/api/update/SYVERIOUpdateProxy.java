package com.syverio.client.api.update;

import android.content.Context;

import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.inner.SYVERIOUpdate;

/**
 * Stand-in for the SYVERIO client's entry to its update plug-in (the client itself is not rebuilt
 * here): fills XGInfo, loads com.syverio.update.SYVERIOUpdateImpl by name and initialises it.
 */
public class SYVERIOUpdateProxy
{
  private static final String IMPL_CLASS = "com.syverio.update.SYVERIOUpdateImpl";

  public static void init(Context context)
  {
    XGInfo.init(context);
    try {
      SYVERIOUpdate update = (SYVERIOUpdate) Class.forName(IMPL_CLASS).getDeclaredConstructor().newInstance();
      update.init(context);
    } catch (Exception e) {
      XGLog.e("no update plug-in " + IMPL_CLASS, e);
    }
  }
}
