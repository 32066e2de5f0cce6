/*
 * Sets up Umeng push for the whole application from one call to configApplication. It registers
 * the device, installs a message handler that builds notifications and passes on received
 * messages, and installs a click handler for opened and dismissed notifications. Registration
 * results are also written into the MessageActivityHandler held by MessageHandler, so its enabled
 * and registered flags follow this callback. Each received, opened or dismissed message is stored
 * in the static _msg and passed on to SYVERIO, the MessageHandler monitor, or both. Custom
 * messages also reach the listener as a JSON string, so setMessageListener has to be called before
 * the first one arrives.
 */
package com.syverio.message.impl;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.message.api.IMessageApplicationHandler;
import com.syverio.client.message.api.MessageConstants;
import com.syverio.client.message.api.MessageHandler;
import com.syverio.client.message.unity3d.IMessageReceiveListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi"})
public class MessageApplicationHandler
  implements IMessageApplicationHandler
{
  // Static, so it holds the latest message seen by any handler here. Every receive, open, custom
  // action and dismiss overwrites it.
  public static UMessage _msg;
  private IMessageReceiveListener listener;
  
  @SuppressLint({"NewApi"})
  public void configApplication(final Application app)
  {
    XGLog.d("message handler config application start");
    PushAgent mPushAgent = PushAgent.getInstance(app);
    mPushAgent.setDebugMode(false);
    

    // Unlike MessageActivityHandler's own callback, success here sets both the enabled and the
    // registered flag, and failure clears both.
    mPushAgent.register(new IUmengRegisterCallback()
    {
      public void onSuccess(String deviceToken)
      {
        XGLog.i("message device_token : " + deviceToken);
        // The cast needs MessageHandler's activity handler to be a MessageActivityHandler; any
        // other type throws ClassCastException inside the callback.
        MessageActivityHandler h = (MessageActivityHandler)MessageHandler.getInstance().getActivityHandler();
        h.setEnabled(true);
        h.setRegistered(true);
        SYVERIO.getInstance().dealWithDeviceToken(deviceToken);
      }
      
      public void onFailure(String s, String s1)
      {
        MessageActivityHandler h = (MessageActivityHandler)MessageHandler.getInstance().getActivityHandler();
        h.setEnabled(false);
        h.setRegistered(false);
        XGLog.i("umeng register failed: s=" + s + ",s1=" + s1);
      }
    });
    UmengMessageHandler messageHandler = new UmengMessageHandler()
    {
      public void dealWithNotificationMessage(Context context, UMessage msg)
      {
        XGLog.d("receive message, type is notification, message is " + msg);
        MessageApplicationHandler._msg = msg;
        // The base handler runs first, then SYVERIO and the monitor are told about the notification.
        super.dealWithNotificationMessage(context, msg);
        // SYVERIO gets only the custom payload string, not the whole message.
        SYVERIO.getInstance().dealWithNotificationMessage(msg.custom);
        MessageHandler.getInstance().getMonitor().onReceiveMessage(MessageConstants.MessageType.NOTIFICATION);
      }
      
      // Unlike the notification path, the monitor is told first, then SYVERIO gets msg.custom and
      // the listener gets the JSON form. new Handler() binds to the current thread's Looper, so
      // this must run on a thread that has one.
      public void dealWithCustomMessage(final Context context, final UMessage msg)
      {
        XGLog.d("receive message, type is custom, message is " + msg);
        MessageApplicationHandler._msg = msg;
        MessageHandler.getInstance().getMonitor().onReceiveMessage(MessageConstants.MessageType.CUSTOM);
        String custom = msg.custom;
        Map<String, String> extra = msg.extra;
        String text = msg.text;
        String title = msg.title;
        SYVERIO.getInstance().dealWithCustomMessage(msg.custom);
        MessageApplicationHandler.this.listener.onReceiveCustomMessage(MessageApplicationHandler.this.toMessageJson(title, text, custom, extra));
        // Message tracking and the toast with msg.custom are posted to the Handler's thread and
        // run after this method returns.
        new Handler().post(new Runnable()
        {
          public void run()
          {
            boolean isClickOrDismissed = true;
            if (isClickOrDismissed) {
              UTrack.getInstance(app.getApplicationContext()).trackMsgClick(msg);
            } else {
              UTrack.getInstance(app.getApplicationContext()).trackMsgDismissed(msg);
            }
            Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
          }
        });
      }
      
      // Builds the notification from the message's title, text and ticker. Auto-cancel removes it
      // from the shade once it is tapped.
      public Notification getNotification(Context context, UMessage msg)
      {
        Notification.Builder builder = new Notification.Builder(context);
        
        int appIcon = getAppIcon(context);
        XGLog.d("push message notification icon id:" + appIcon);
        builder.setSmallIcon(appIcon);
        builder.setContentTitle(msg.title);
        builder.setContentText(msg.text);
        builder.setTicker(msg.ticker);
        builder.setAutoCancel(true);
        
        return builder.getNotification();
      }
      
      // Falls back to the "xgpush_icon" drawable, then to -1
      private int getAppIcon(Context context)
      {
        // When the package lookup fails, the code falls back to the named drawable. getIdentifier
        // returns 0 when no such drawable exists, so -1 is left only if that lookup throws too.
        int appIcon = -1;
        try
        {
          PackageManager pm = context.getPackageManager();
          appIcon = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
        }
        catch (Exception e)
        {
          XGLog.e("Error occurred when get app icon", e);
          try
          {
            appIcon = context.getResources().getIdentifier("xgpush_icon", "drawable", context.getPackageName());
          }
          catch (Exception ex)
          {
            XGLog.e("Error occurred when get default app icon", ex);
            appIcon = -1;
          }
        }
        return appIcon;
      }
    };
    mPushAgent.setMessageHandler(messageHandler);
    
    UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler()
    {
      public void launchApp(Context context, UMessage msg)
      {
        XGLog.d("open message, type is notification(launchApp), message is " + msg);
        // The open handlers all run the base behaviour first, then record _msg, forward the action
        // name to SYVERIO and report the open type to the monitor.
        super.launchApp(context, msg);
        MessageApplicationHandler._msg = msg;
        SYVERIO.getInstance().dealWithCustomActions("launchApp", msg.toString());
        MessageHandler.getInstance().getMonitor().onOpenMessage(MessageConstants.MessageType.NOTIFICATION, MessageConstants.MessageOpenType.app);
      }
      
      public void openActivity(Context context, UMessage msg)
      {
        XGLog.d("open message, type is notification(openActivity), message is " + msg);
        super.openActivity(context, msg);
        MessageApplicationHandler._msg = msg;
        SYVERIO.getInstance().dealWithCustomActions("openActivity", msg.toString());
        MessageHandler.getInstance().getMonitor().onOpenMessage(MessageConstants.MessageType.NOTIFICATION, MessageConstants.MessageOpenType.activity);
      }
      
      public void openUrl(Context context, UMessage msg)
      {
        XGLog.d("open message, type is notification(openUrl), message is " + msg);
        super.openUrl(context, msg);
        MessageApplicationHandler._msg = msg;
        SYVERIO.getInstance().dealWithCustomActions("openUrl", msg.toString());
        MessageHandler.getInstance().getMonitor().onOpenMessage(MessageConstants.MessageType.NOTIFICATION, MessageConstants.MessageOpenType.url);
      }
      
      // Unlike the other open handlers, this one neither calls the base method nor reports to the
      // monitor.
      public void dealWithCustomAction(Context context, UMessage msg)
      {
        MessageApplicationHandler._msg = msg;
        SYVERIO.getInstance().dealWithCustomActions("dealWithCustomAction", msg.toString());
      }
      
      // Dismissal reaches the monitor but not SYVERIO.
      public void dismissNotification(Context context, UMessage msg)
      {
        XGLog.d("dismiss message, type is notification, message is " + msg);
        MessageApplicationHandler._msg = msg;
        MessageHandler.getInstance().getMonitor().onDismissMessage(MessageConstants.MessageType.NOTIFICATION);
      }
    };
    mPushAgent.setNotificationClickHandler(notificationClickHandler);
    XGLog.d("message handler config application end");
  }
  
  public void setMessageListener(IMessageReceiveListener listener)
  {
    this.listener = listener;
  }
  
  // An empty or blank custom becomes "", and a missing extra becomes an empty object. org.json
  // drops a key whose value is null. So title null, text "hi", custom "  " and extra null give
  // {"text":"hi","custom":"","extra":{}}.
  private String toMessageJson(String title, String text, String custom, Map<String, String> extra)
  {
    JSONObject jo = new JSONObject();
    try
    {
      jo.put("title", title);
      jo.put("text", text);
      jo.put("custom", custom == null ? "" : custom.trim().length() == 0 ? "" : custom);
      if (extra == null) {
        extra = new HashMap();
      }
      jo.put("extra", new JSONObject(extra));
    }
    catch (JSONException e)
    {
      // On a JSONException the keys already put stay, and the partial object is returned.
      XGLog.e("toResultJson error.", e);
    }
    return jo.toString();
  }
}
