package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the Umeng push service's message (the service is not rebuilt here): the fields the
 * app reads. display_type tells a notification from a custom message; after_open tells what a
 * click does (go_app, go_activity with activity, go_url with url, go_custom).
 */
public class UMessage
{
  public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
  public static final String DISPLAY_TYPE_CUSTOM = "custom";
  public static final String NOTIFICATION_GO_APP = "go_app";
  public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
  public static final String NOTIFICATION_GO_URL = "go_url";
  public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

  public String msg_id;
  public String message_id;
  public String task_id;
  public String alias;
  public String display_type = DISPLAY_TYPE_NOTIFICATION;
  public String title;
  public String text;
  public String ticker;
  public String custom;
  public String after_open = NOTIFICATION_GO_APP;
  public String activity;
  public String url;
  public Map<String, String> extra;

  @Override
  public String toString()
  {
    JSONObject json = new JSONObject();
    try {
      json.put("msg_id", msg_id).put("message_id", message_id).put("task_id", task_id).put("alias", alias)
          .put("display_type", display_type).put("title", title).put("text", text).put("ticker", ticker)
          .put("custom", custom).put("after_open", after_open).put("activity", activity).put("url", url);
      if (extra != null) {
        json.put("extra", new JSONObject(extra));
      }
    } catch (Exception e) {
      // put only fails for non-finite numbers; every value here is a string
    }
    return json.toString();
  }
}
