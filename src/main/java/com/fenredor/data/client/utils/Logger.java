/*
 * Wraps android.util.Log so that each call logs at the matching level under the tag fixed by the
 * constructor.
 */
package com.fenredor.data.client.utils;

import android.util.Log;

public class Logger {
	private String tag = null;
	
	public Logger(String tag) {
		this.tag = tag;
	}
	
	public void d(String msg) {
		Log.d(tag, msg);
	}
	
	public void i(String msg) {
		Log.i(tag, msg);
	}
	
	public void w(String msg) {
		Log.w(tag, msg);
	}
	
	public void e(String msg) {
		Log.e(tag, msg);
	}
	
	public void e(String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
