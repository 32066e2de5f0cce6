package com.syverio.client.api.unity3d;

import android.util.Log;

import com.syverio.client.api.SYVERIO;

/**
 * Stand-in for the SYVERIO client's Unity wrapper (not rebuilt here): exit is where the game's back key
 * goes; the call is written to the log under the tag "SYVERIO".
 */
public class SYVERIOUnity3DWrapper {

	private static final SYVERIOUnity3DWrapper INSTANCE = new SYVERIOUnity3DWrapper();

	public static SYVERIOUnity3DWrapper getInstance() {
		return INSTANCE;
	}

	public void exit(String params) {
		Log.i(SYVERIO.TAG, "exit " + params);
	}
}
