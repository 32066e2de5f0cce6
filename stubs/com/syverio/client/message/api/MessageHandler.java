package com.syverio.client.message.api;

import android.util.Log;

import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.message.callback.IMessageMonitor;
import com.syverio.client.message.unity3d.IMessageReceiveListener;

/**
 * Stand-in for the SYVERIO client's MessageHandler (the client is not rebuilt here). Like the client
 * it loads the message plug-in's application handler, activity handler and monitor by class name,
 * passes the game's IMessageReceiveListener on to the application handler (custom messages), and
 * hands each PushInfo the plug-in reports to that listener, writing it to the log under "SYVERIO".
 */
public class MessageHandler
{
  private static final String TAG = "SYVERIO";
  private static final String PLUGIN_PACKAGE = "com.syverio.message.impl.";
  private static MessageHandler instance;

  private final IMessageApplicationHandler applicationHandler;
  private final IMessageActivityHandler activityHandler;
  private final IMessageMonitor monitor;
  private IMessageReceiveListener listener;

  public static synchronized MessageHandler getInstance()
  {
    if (instance == null) {
      instance = new MessageHandler();
    }
    return instance;
  }

  private MessageHandler()
  {
    applicationHandler = (IMessageApplicationHandler) load("MessageApplicationHandler");
    activityHandler = (IMessageActivityHandler) load("MessageActivityHandler");
    monitor = (IMessageMonitor) load("MessageMonitor");
  }

  private static Object load(String simpleName)
  {
    try {
      return Class.forName(PLUGIN_PACKAGE + simpleName).getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      Log.e(TAG, "message plug-in class " + simpleName + " not loaded", e);
      return null;
    }
  }

  public IMessageApplicationHandler getApplicationHandler()
  {
    return applicationHandler;
  }

  public IMessageActivityHandler getActivityHandler()
  {
    return activityHandler;
  }

  public IMessageMonitor getMonitor()
  {
    return monitor;
  }

  public void setMessageReceiveListener(IMessageReceiveListener listener)
  {
    this.listener = listener;
    if (applicationHandler != null) {
      applicationHandler.setMessageListener(listener);
    }
  }

  public void onPushMessage(PushInfo pushInfo)
  {
    Log.i(TAG, "onPushMessage " + pushInfo);
    if (listener != null) {
      listener.onPushMessage(pushInfo);
    }
  }
}
