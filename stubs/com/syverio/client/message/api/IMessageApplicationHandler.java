package com.syverio.client.message.api;

import android.app.Application;

import com.syverio.client.message.unity3d.IMessageReceiveListener;

/** Stand-in for the SYVERIO client's interface of a message plug-in's application part. */
public interface IMessageApplicationHandler
{
  void configApplication(Application app);

  void setMessageListener(IMessageReceiveListener listener);
}
