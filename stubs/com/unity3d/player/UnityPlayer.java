package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's player (the Unity engine is not rebuilt here): holds the current activity, and
 * UnitySendMessage writes the game object, method and message to the log under the tag "Unity", so
 * that a run can read what the game would receive.
 */
public class UnityPlayer {

	public static final String TAG = "Unity";

	public static Activity currentActivity;

	/**
	 * Only logs; Unity invokes that method on the named GameObject.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i(TAG, "UnitySendMessage " + gameObject + " " + methodName + " " + message);
	}
}
