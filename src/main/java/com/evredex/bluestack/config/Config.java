/*
 * Holds the SDK's fixed keys and names together with process-wide mutable state. Init and login
 * code store the channel, game, user, guid, access token, orientation, theme and init flag through
 * the setters, and the rest of the SDK reads them through the getters. Everything is static and
 * unsynchronized, so values live as long as the process, and a write on one thread has no
 * guaranteed visibility on another.
 */
package com.evredex.bluestack.config;

import com.evredex.bluestack.open.BSOrientation;

/**
 * SDK全局配置与运行时状态
 */
public class Config {

	public static final String SDK_VERSION = "1.0.0";

	/**
	 * assets中的资源包文件名
	 */
	public static final String RESOURCE_ASSET_NAME = "bs_resource.apk";

	/**
	 * 资源包的versionName
	 */
	public static final String RESOURCE_APK_VERNAME = "1.0.0";

	/**
	 * These private keys and partner values are reachable only through the getters below.
	 */
	private static final String BS_APP_KEY = "bs_sdk_app_key";
	private static final String BS_PARTNER = "bs_sdk";
	private static final int SW_PARTNER = 10001;
	private static final String SW_LOG_MD5_KEY = "sw_log_md5_key";
	private static final String SW_QUERY_PAY_TYPE_MD5_KEY = "sw_pay_type_md5_key";

	/**
	 * 是否为蓝叠模拟器
	 */
	public static boolean isEmulator = false;

	/**
	 * These stay null until their setters run, so readers must handle a call made before init or
	 * login.
	 */
	private static String channel;
	private static String gameName;
	private static String userName;
	private static String guid;
	private static String accessToken;
	/**
	 * False until something calls setInitSuccess(true); nothing in this class resets it.
	 */
	private static boolean initSuccess = false;
	private static BSOrientation screenOrientation;
	/**
	 * Zero until setSdkGlobalTheme is called.
	 */
	private static int sdkGlobalTheme;

	public static String getBsAppKey() {
		return BS_APP_KEY;
	}

	public static String getBSPartner() {
		return BS_PARTNER;
	}

	public static int getSWPartener() {
		return SW_PARTNER;
	}

	public static String getSWLogMd5Key() {
		return SW_LOG_MD5_KEY;
	}

	public static String getSWQueryPayTypeMd5Key() {
		return SW_QUERY_PAY_TYPE_MD5_KEY;
	}

	public static String getChannel() {
		return channel;
	}

	public static void setChannel(String channel) {
		Config.channel = channel;
	}

	public static String getGameName() {
		return gameName;
	}

	public static void setGameName(String gameName) {
		Config.gameName = gameName;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		Config.userName = userName;
	}

	public static String getGuid() {
		return guid;
	}

	public static void setGuid(String guid) {
		Config.guid = guid;
	}

	public static String getAccessToken() {
		return accessToken;
	}

	public static void setAccessToken(String accessToken) {
		Config.accessToken = accessToken;
	}

	public static boolean isInitSuccess() {
		return initSuccess;
	}

	public static void setInitSuccess(boolean initSuccess) {
		Config.initSuccess = initSuccess;
	}

	public static BSOrientation getScreenOrientation() {
		return screenOrientation;
	}

	public static void setScreenOrientation(BSOrientation screenOrientation) {
		Config.screenOrientation = screenOrientation;
	}

	public static int getSdkGlobalTheme() {
		return sdkGlobalTheme;
	}

	public static void setSdkGlobalTheme(int sdkGlobalTheme) {
		Config.sdkGlobalTheme = sdkGlobalTheme;
	}
}
