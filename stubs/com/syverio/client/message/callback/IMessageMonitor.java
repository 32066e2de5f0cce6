package com.syverio.client.message.callback;

import com.syverio.client.message.api.MessageConstants;

/** Stand-in for the SYVERIO client's interface of a message plug-in's monitor: push events and the registration post. */
public interface IMessageMonitor
{
  void onStartMsgPush(String uid, String msgPushId);

  void onAddTag(String[] params);

  void onDelTag(String[] params);

  void onUpdateTag(String[] params);

  void onListTag(String[] params);

  void onReceiveMessage(MessageConstants.MessageType messageType);

  void onOpenMessage(MessageConstants.MessageType messageType, MessageConstants.MessageOpenType messageOpenType);

  void onDismissMessage(MessageConstants.MessageType messageType);
}
