package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent's GCloud voice engine (not rebuilt here): init
 * writes the call to the log under the tag "GCloudVoice".
 */
public class GCloudVoiceEngine {

	private static final GCloudVoiceEngine INSTANCE = new GCloudVoiceEngine();

	public static GCloudVoiceEngine getInstance() {
		return INSTANCE;
	}

	/**
	 * Always 0 here; the real init starts the voice engine.
	 */
	public int init(Context context, Activity activity) {
		Log.i("GCloudVoice", "init " + activity.getClass().getSimpleName());
		return 0;
	}
}
