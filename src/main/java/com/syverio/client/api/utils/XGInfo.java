/*
 * Loads the SDK's ids and key from an assets properties file and reads the package version and the
 * device id, storing them in static fields that the getters return. Nothing guards a read before
 * init; each getter then returns null.
 */
package com.syverio.client.api.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import java.io.InputStream;
import java.util.Properties;

/**
 * What the SYVERIO client knows of the game: the ids and key from assets sdk_config.properties
 * (XgAppId, XgAppKey, XgChannelId), the package's version, and the device id. The client calls
 * init before its plug-ins read it.
 */
public class XGInfo
{
  private static final String CONFIG_NAME = "sdk_config.properties";

  private static String appKey;
  private static String appId;
  private static String channelId;
  private static String appVersionCode;
  private static String appVersion;
  private static String packageName;
  private static String deviceId;

  public static synchronized void init(Context context)
  {
    Properties config = new Properties();
    try {
      InputStream in = context.getAssets().open(CONFIG_NAME);
      config.load(in);
      in.close();
    } catch (Exception e) {
      XGLog.e("no " + CONFIG_NAME, e);
    }
    appKey = config.getProperty("XgAppKey");
    appId = config.getProperty("XgAppId");
    channelId = config.getProperty("XgChannelId");
    packageName = context.getPackageName();
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
      appVersionCode = String.valueOf(info.versionCode);
      // versionCode becomes its decimal text; for example, 42 gives "42". On failure both version
      // fields keep their earlier values, which are null on a first init.
      appVersion = info.versionName;
    } catch (Exception e) {
      XGLog.e("no package info", e);
    }
    // The ANDROID_ID is read through the content resolver again on every init.
    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public static String getXGAppKey()
  {
    return appKey;
  }

  public static String getXGAppId()
  {
    return appId;
  }

  public static String getChannelId()
  {
    return channelId;
  }

  public static String getAppVersionCode()
  {
    return appVersionCode;
  }

  public static String getAppVersion()
  {
    return appVersion;
  }

  public static String getPackageName()
  {
    return packageName;
  }

  public static String getXGDeviceId()
  {
    return deviceId;
  }
}
