package com.syverio.client.message.api;

import android.app.Activity;

import java.util.List;

/** Stand-in for the SYVERIO client's interface of a message plug-in's activity part, which the game calls. */
public interface IMessageActivityHandler
{
  void configActivity(Activity activity);

  void enable();

  void disable();

  boolean isEnabled();

  boolean isRegistered();

  String getDevicetoken();

  boolean addTag(String[] tags);

  boolean delTag(String[] tags);

  boolean updateTag(String[] tags);

  List<String> listTag();

  boolean addExclusiveAlias(String exclusiveAlias, String aliasType);

  boolean addAlias(String alias, String aliasType);

  boolean removeAlias(String alias, String aliasType);

  void addLocalNotification(int year, int month, int day, int hourOfDay, int minute, int second, int repeatNum, int repeatInterval, int repeatUnit);

  void setNoDisturbMode(int statHour, int startMin, int endHour, int endMin);

  void setDisplayNotificationNumber(int num);

  void setNotificaitonOnForeground(String result);

  void setResourcePackageName(String packageName);

  void setPushCheck(String result);
}
