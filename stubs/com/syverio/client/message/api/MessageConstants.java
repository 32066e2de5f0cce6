package com.syverio.client.message.api;

/** Stand-in for the SYVERIO client's message constants: the kind of a push message and how a click opened it. */
public class MessageConstants
{
  public enum MessageType
  {
    NOTIFICATION, CUSTOM
  }

  public enum MessageOpenType
  {
    app, activity, url
  }
}
