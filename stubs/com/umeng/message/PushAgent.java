package com.umeng.message;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Umeng push service's PushAgent (the service is not rebuilt here), one per
 * application. register() gives the device a token (SHA-1 of package name and device id) when a
 * network is up and answers on the main thread, else it reports failure; enable/disable, tags and
 * aliases are kept in memory, failing while the device is not registered; enable/disable answer at
 * once, tag and alias calls on a thread of their own, as the service answers after its server.
 * Settings are kept and can be read back. A caller plays the push service with deliverMessage,
 * clickMessage and dismissMessage, which go through the handlers the app set.
 */
public class PushAgent
{
  private static final String TAG = "PushAgent";
  private static PushAgent instance;

  private final Context context;
  private final TagManager tagManager = new TagManager(this);
  private final Map<String, Set<String>> aliases = new HashMap<String, Set<String>>();
  private UmengMessageHandler messageHandler = new UmengMessageHandler();
  private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
  private String registrationId = "";
  private boolean pushEnabled;
  private boolean notificationOnForeground = true;
  private boolean pushCheck;
  private String resourcePackageName;
  private int[] noDisturbMode;

  private PushAgent(Context context)
  {
    this.context = context;
  }

  public static synchronized PushAgent getInstance(Context context)
  {
    Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
    if (instance == null || instance.context != app) {
      instance = new PushAgent(app);
    }
    return instance;
  }

  /**
   * Only logged; the real call switches the service's debug logging.
   */
  public void setDebugMode(boolean debugMode)
  {
    Log.i(TAG, "setDebugMode " + debugMode);
  }

  /**
   * Only logged; the real call sets whether notifications play a sound.
   */
  public void setNotificationPlaySound(int mode)
  {
    Log.i(TAG, "setNotificationPlaySound " + mode);
  }

  /**
   * Only logged; the real call reports the app start to the service.
   */
  public void onAppStart()
  {
    Log.i(TAG, "onAppStart " + context.getPackageName());
  }

  public void register(final IUmengRegisterCallback callback)
  {
    Handler main = new Handler(Looper.getMainLooper());
    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
    if (network == null || !network.isConnected()) {
      main.post(new Runnable() {
        public void run() {
          callback.onFailure("-1", "network unavailable");
        }
      });
      return;
    }
    // The token is made locally here, whereas the real service gets it from its server, so the two
    // never match.
    registrationId = deviceToken();
    pushEnabled = true;
    final String token = registrationId;
    main.post(new Runnable() {
      public void run() {
        callback.onSuccess(token);
      }
    });
  }

  private String deviceToken()
  {
    String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    try {
      byte[] digest = MessageDigest.getInstance("SHA-1").digest((context.getPackageName() + "/" + deviceId).getBytes("UTF-8"));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public String getRegistrationId()
  {
    return registrationId;
  }

  public void enable(IUmengCallback callback)
  {
    setPushEnabled(true, callback);
  }

  public void disable(IUmengCallback callback)
  {
    setPushEnabled(false, callback);
  }

  private void setPushEnabled(boolean enabled, IUmengCallback callback)
  {
    if (registrationId.length() == 0) {
      callback.onFailure("-1", "not registered");
      return;
    }
    pushEnabled = enabled;
    callback.onSuccess();
  }

  public TagManager getTagManager()
  {
    return tagManager;
  }

  public void addAlias(String alias, String aliasType, UTrack.ICallBack callBack)
  {
    changeAlias(alias, aliasType, false, true, callBack);
  }

  public void addExclusiveAlias(String alias, String aliasType, UTrack.ICallBack callBack)
  {
    changeAlias(alias, aliasType, true, true, callBack);
  }

  public void removeAlias(String alias, String aliasType, UTrack.ICallBack callBack)
  {
    changeAlias(alias, aliasType, false, false, callBack);
  }

  private void changeAlias(String alias, String aliasType, boolean exclusive, boolean add, UTrack.ICallBack callBack)
  {
    if (registrationId.length() == 0) {
      new Thread(() -> callBack.onMessage(false, "not registered")).start();
      return;
    }
    Set<String> ofType = aliases.get(aliasType);
    if (ofType == null || exclusive) {
      ofType = new LinkedHashSet<String>();
      aliases.put(aliasType, ofType);
    }
    if (add) {
      ofType.add(alias);
    } else {
      ofType.remove(alias);
    }
    new Thread(() -> callBack.onMessage(true, "alias " + (add ? "added" : "removed"))).start();
  }

  public List<String> getAliases(String aliasType)
  {
    Set<String> ofType = aliases.get(aliasType);
    return ofType == null ? new ArrayList<String>() : new ArrayList<String>(ofType);
  }

  public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute)
  {
    noDisturbMode = new int[] { startHour, startMinute, endHour, endMinute };
  }

  public int[] getNoDisturbMode()
  {
    return noDisturbMode;
  }

  public void setNotificaitonOnForeground(boolean onForeground)
  {
    notificationOnForeground = onForeground;
  }

  public boolean isNotificaitonOnForeground()
  {
    return notificationOnForeground;
  }

  public void setPushCheck(boolean check)
  {
    pushCheck = check;
  }

  public boolean isPushCheck()
  {
    return pushCheck;
  }

  public void setResourcePackageName(String packageName)
  {
    resourcePackageName = packageName;
  }

  public String getResourcePackageName()
  {
    return resourcePackageName;
  }

  public void setMessageHandler(UmengMessageHandler handler)
  {
    messageHandler = handler;
  }

  public void setNotificationClickHandler(UmengNotificationClickHandler handler)
  {
    notificationClickHandler = handler;
  }

  /** The push service delivers a message; it is dropped while push is disabled or the device unregistered. */
  public void deliverMessage(UMessage msg)
  {
    // The real PushAgent has no deliverMessage, clickMessage or dismissMessage; the real service
    // delivers and routes messages itself.
    if (!pushEnabled) {
      Log.i(TAG, "push disabled, message " + msg.msg_id + " dropped");
      return;
    }
    if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
      messageHandler.dealWithCustomMessage(context, msg);
    } else {
      messageHandler.dealWithNotificationMessage(context, msg);
    }
  }

  /** The user clicks the message's notification. */
  public void clickMessage(UMessage msg)
  {
    if (UMessage.NOTIFICATION_GO_ACTIVITY.equals(msg.after_open)) {
      notificationClickHandler.openActivity(context, msg);
    } else if (UMessage.NOTIFICATION_GO_URL.equals(msg.after_open)) {
      notificationClickHandler.openUrl(context, msg);
    } else if (UMessage.NOTIFICATION_GO_CUSTOM.equals(msg.after_open)) {
      notificationClickHandler.dealWithCustomAction(context, msg);
    } else {
      notificationClickHandler.launchApp(context, msg);
    }
  }

  /** The user dismisses the message's notification. */
  public void dismissMessage(UMessage msg)
  {
    notificationClickHandler.dismissNotification(context, msg);
  }
}
