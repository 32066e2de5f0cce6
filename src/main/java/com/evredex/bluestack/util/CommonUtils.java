/*
 * Android helpers for running chmod, reading a stream into one string, throttling repeated clicks,
 * opening a URL in another app, writing SharedPreferences, showing alert and progress dialogs and
 * checking phone numbers against a fixed pattern. The only shared state is lastClickTime, which
 * isFastDoubleClick reads and updates for all callers.
 */
package com.evredex.bluestack.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class CommonUtils {

	/** 参数间的“与”控制符 */
	public static final String PARAM_AND = "&";
	/** 参数间的“等号”控制符 */
	public static final String PARAM_EQUAL = "=";
	 /**
	  * Starts at zero, so the first isFastDoubleClick call is always accepted.
	  */
	 private static long lastClickTime;  

	public static void chmod(String permission, String path) {
		try {
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			// The process is started but not waited on, so the mode may not be applied yet when
			// this returns, and its exit status is never checked.
			runtime.exec(command);
		} catch (IOException e) {
			LogUtil.e(e);
		}
	}

	/**
	 * 将输入流的内容读成字符串（不保留换行），读完后关闭流
	 */
	public static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			// readLine drops line terminators, so lines a and b come back as ab; on a read error
			// the text gathered so far is returned.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			LogUtil.e(e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				LogUtil.e(e);
			}
		}

		return sb.toString();
	}

	 /**
	  * Returns true when called less than 2000 ms after the last accepted call; lastClickTime
	  * moves only on accepted calls, so calls at 10000, 11500 and 12100 ms give false, true,
	  * false.
	  */
	 public static boolean isFastDoubleClick() {  
	        long time = System.currentTimeMillis();  
	        long timeD = time - lastClickTime;  
	        if ( 0 < timeD && timeD < 2000) {     
	            return true;     
	        }     
	        lastClickTime = time;     
	        return false;     
	    }     

	/**
	 * 跳转网页链接
	 * 
	 * @param act
	 * @param url
	 */
	public static void jumpSystemBrowser(Activity act, String url) {
		if (TextUtils.isEmpty(url)) {
			LogUtil.e("跳转网页url不能为空");
		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			// If no installed app can handle the URI, startActivity throws
			// ActivityNotFoundException.
			act.startActivity(intent);
		}
	}

	/**
	 * 通用数据保存
	 * 
	 * @param act
	 * @param prefsName
	 *            文件名
	 * @param key
	 *            项目名
	 * @param value
	 *            项目值
	 */
	public static void setPreference(Activity act, String prefsName, String key, int value) {
		SharedPreferences prefs = act.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(key, value);
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		editor.commit();
	}

	public static void setPreference(Activity act, String prefsName, String key, String value) {
		SharedPreferences prefs = act.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 显示alert dialog
	 * 
	 * @param act
	 * @param title
	 *            窗口标题
	 * @param msg
	 *            窗口内容
	 * @param listener
	 *            回调接口对象
	 */
	public static void showDialog(Activity act, String title, String msg,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", listener);
		builder.show();
	}

	public static ProgressDialog showProgress(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);

		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);

		dialog.show();
		// The caller owns the returned dialog and must dismiss it.
		return dialog;
	}

	public static boolean verifyMobileNum(CharSequence mobiles) {
		// Accepts exactly 11 digits: one of the listed three-digit prefixes followed by eight
		// digits. matches requires the whole input to fit, so 13912345678 passes and any 10-digit
		// string fails.
		String telRegex = "^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147))\\d{8}$";

		Pattern compile = Pattern.compile(telRegex);
		Matcher matcher = compile.matcher(mobiles);
		return matcher.matches();

	}

}
