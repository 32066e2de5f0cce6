package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Unity's player activity (the Unity engine is not rebuilt here): a plain Activity that
 * makes itself UnityPlayer.currentActivity when it is created, as the engine does.
 */
public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Unlike Unity's activity, this one creates no player view.
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
