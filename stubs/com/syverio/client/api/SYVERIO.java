package com.syverio.client.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.XGInfo;

import org.json.JSONObject;

/**
 * Stand-in for the SYVERIO client (not rebuilt here): it takes the calls of the game's activity and
 * of its plug-ins and writes each to the log under the tag "SYVERIO", so that a run can read them.
 * onCreate fills XGInfo, as the client does for its plug-ins.
 */
public class SYVERIO
{
  public static final String TAG = "SYVERIO";
  private static final SYVERIO INSTANCE = new SYVERIO();

  public static SYVERIO getInstance()
  {
    return INSTANCE;
  }

  private void log(String call, Object... args)
  {
    StringBuilder line = new StringBuilder(call);
    for (Object arg : args) {
      line.append(' ').append(arg);
    }
    Log.i(TAG, line.toString());
  }

  public void onCreate(Activity activity)
  {
    XGInfo.init(activity);
    log("onCreate", activity.getClass().getSimpleName());
  }

  public void onNewIntent(Activity activity, Intent intent)
  {
    log("onNewIntent", intent);
  }

  public void onStart(Activity activity)
  {
    log("onStart");
  }

  public void onRestart(Activity activity)
  {
    log("onRestart");
  }

  public void onResume(Activity activity)
  {
    log("onResume");
  }

  public void onPause(Activity activity)
  {
    log("onPause");
  }

  public void onStop(Activity activity)
  {
    log("onStop");
  }

  public void onDestroy(Activity activity)
  {
    log("onDestroy");
  }

  public void onSaveInstanceState(Activity activity, Bundle outState)
  {
    log("onSaveInstanceState");
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
  {
    log("onActivityResult", requestCode, resultCode);
  }

  public void onConfigurationChanged(Activity activity, Configuration newConfig)
  {
    log("onConfigurationChanged", newConfig.orientation);
  }

  public void onEvent(RoleInfo roleInfo, String eventId, String eventDesc, int eventValue, JSONObject eventBody)
  {
    log("onEvent", eventId, eventDesc, roleInfo == null ? null : roleInfo.getRoleId(), eventBody);
  }

  public void dealWithDeviceToken(String deviceToken)
  {
    log("dealWithDeviceToken", deviceToken);
  }

  public void dealWithNotificationMessage(String custom)
  {
    log("dealWithNotificationMessage", custom);
  }

  public void dealWithCustomMessage(String custom)
  {
    log("dealWithCustomMessage", custom);
  }

  public void dealWithCustomActions(String action, String message)
  {
    log("dealWithCustomActions", action, message);
  }
}
