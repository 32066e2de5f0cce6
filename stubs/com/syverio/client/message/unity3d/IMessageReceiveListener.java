package com.syverio.client.message.unity3d;

import com.syverio.client.api.entity.PushInfo;

/**
 * Stand-in for the SYVERIO client's listener the game sets for push messages: each push event as
 * PushInfo, and custom messages as {title, text, custom, extra} JSON.
 */
public interface IMessageReceiveListener
{
  void onPushMessage(PushInfo pushInfo);

  void onReceiveCustomMessage(String message);
}
