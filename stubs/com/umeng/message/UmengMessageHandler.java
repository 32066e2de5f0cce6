package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push service's message handler (the service is not rebuilt here): a
 * notification message is shown with the Notification of getNotification; a custom message is left
 * to the app's subclass.
 */
public class UmengMessageHandler
{
  public void dealWithNotificationMessage(Context context, UMessage msg)
  {
    Notification notification = getNotification(context, msg);
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notification != null && manager != null) {
      manager.notify(String.valueOf(msg.msg_id).hashCode(), notification);
    }
  }

  public void dealWithCustomMessage(Context context, UMessage msg)
  {
  }

  public Notification getNotification(Context context, UMessage msg)
  {
    return new Notification.Builder(context).setSmallIcon(context.getApplicationInfo().icon)
        .setContentTitle(msg.title).setContentText(msg.text).setTicker(msg.ticker).setAutoCancel(true).build();
  }
}
