package com.syverio.client.api.entity;

/** Stand-in for the SYVERIO client's push record: what the message plug-in hands the game for each push event. */
public class PushInfo
{
  private String msgId;
  private String alias;
  private String msgType;
  private String process;
  private String afterOpen;
  private String aliasType;
  private String deviceToken;

  public void setMsgId(String msgId) { this.msgId = msgId; }
  public String getMsgId() { return msgId; }
  public void setAlias(String alias) { this.alias = alias; }
  public String getAlias() { return alias; }
  public void setMsgType(String msgType) { this.msgType = msgType; }
  public String getMsgType() { return msgType; }
  public void setProcess(String process) { this.process = process; }
  public String getProcess() { return process; }
  public void setAfterOpen(String afterOpen) { this.afterOpen = afterOpen; }
  public String getAfterOpen() { return afterOpen; }
  public void setAliasType(String aliasType) { this.aliasType = aliasType; }
  public String getAliasType() { return aliasType; }
  public void setDeviceToken(String deviceToken) { this.deviceToken = deviceToken; }
  public String getDeviceToken() { return deviceToken; }

  @Override
  public String toString()
  {
    return "PushInfo{msgId=" + msgId + ", alias=" + alias + ", msgType=" + msgType + ", process=" + process
        + ", afterOpen=" + afterOpen + ", aliasType=" + aliasType + ", deviceToken=" + deviceToken + "}";
  }
}
