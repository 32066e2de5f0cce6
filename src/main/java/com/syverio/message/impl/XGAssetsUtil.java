package com.syverio.message.impl;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class XGAssetsUtil {
	private static final String CONFIG_NAME = "message.properties";
	
	
	/**
	 * Stays null if getUrlConfig was never called, or if the file or its "url" key is missing.
	 */
	public static String URL = null;
	
	/**
	 * Loads the "url" entry of the assets config into URL; always returns null.
	 */
	public static String getUrlConfig(Context context){
		Properties pro = new Properties();
		try (InputStream is =context.getAssets().open(CONFIG_NAME)) {
			pro.load(is);
			URL = pro.getProperty("url", null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
		
	}

}
