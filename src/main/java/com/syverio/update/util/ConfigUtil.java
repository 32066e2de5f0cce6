/*
 * Loads sdk_config.properties from the app assets into one static Properties table that every
 * caller shares, and answers key lookups from that table.
 */
package com.syverio.update.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigUtil {

	private static final String TAG = "ConfigUtil";
	
	
	private static final String SDK_CONFIG_INSERT_FILE = "sdk_config.properties";
	private static Properties sConfigProperties = new Properties();
	private static String channelId;
	
	public static void loadFromConfig(Context context) {
		if (null == context)
			return;
		InputStream inputStream = null;
		try {
			// The table is cleared before the asset is opened, so a missing asset leaves it empty
			// and every lookup then returns null.
			sConfigProperties.clear();
			inputStream = context.getAssets().open(SDK_CONFIG_INSERT_FILE);
			sConfigProperties.load(inputStream);
			
		} catch (IOException e) {
			Log.d(TAG, "inexception is" + e);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception ex) {
				Log.d(TAG, "e is");
			}
		}
	}

	public synchronized static String getValue(String key) {
		// A null key returns null here, because getProperty would throw on it.
		return key == null ? null : sConfigProperties.getProperty(key);
	}
}
