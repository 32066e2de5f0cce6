package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push service's notification click handler (the service is not rebuilt
 * here): launchApp starts the app's launcher activity, openActivity the message's activity, openUrl
 * views the message's url; a custom action and a dismiss are left to the app's subclass.
 */
public class UmengNotificationClickHandler
{
  public void launchApp(Context context, UMessage msg)
  {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    if (intent != null) {
      start(context, intent);
    }
  }

  public void openActivity(Context context, UMessage msg)
  {
    if (msg.activity != null && msg.activity.length() > 0) {
      start(context, new Intent().setClassName(context, msg.activity));
    }
  }

  public void openUrl(Context context, UMessage msg)
  {
    if (msg.url != null && msg.url.length() > 0) {
      start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url)));
    }
  }

  public void dealWithCustomAction(Context context, UMessage msg)
  {
  }

  public void dismissNotification(Context context, UMessage msg)
  {
  }

  private static void start(Context context, Intent intent)
  {
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
