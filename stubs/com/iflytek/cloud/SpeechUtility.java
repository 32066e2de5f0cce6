package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the iFlytek speech service's entry (the service is not rebuilt here): createUtility
 * writes its parameters ("appid=...") to the log under the tag "iFlytek"; a recognizer can be created
 * only after it.
 */
public class SpeechUtility {
	private static SpeechUtility utility;

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility();
		Log.i(SpeechRecognizer.TAG, "createUtility " + params);
		return utility;
	}

	/**
	 * Package-private here, while iFlytek's getUtility is public.
	 */
	static synchronized SpeechUtility getUtility() {
		return utility;
	}
}
