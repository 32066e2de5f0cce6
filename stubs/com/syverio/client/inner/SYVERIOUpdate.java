package com.syverio.client.inner;

import android.content.Context;

/**
 * Stand-in for the SYVERIO client's interface of its update plug-in (the client itself is not
 * rebuilt here): the members com.syverio.update.SYVERIOUpdateImpl implements.
 */
public interface SYVERIOUpdate
{
  void init(Context context);

  void xgUpdate(String currentVersion);

  void hasUpdate(String updateType);

  void startExecuteUpdate();

  void startExecuteFullUpdate();

  void hasNoUpdate();
}
