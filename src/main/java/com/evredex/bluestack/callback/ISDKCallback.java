/*
 * The four operations the game drives: init with a screen orientation and an environment, login,
 * logout and pay. Each one answers through a BSCallbackListener with an int code and typed data;
 * login's data is a LoginResult.
 */
package com.evredex.bluestack.callback;

import android.app.Activity;
import android.content.Context;

import com.evredex.bluestack.open.BSCallbackListener;
import com.evredex.bluestack.open.BSEnvironment;
import com.evredex.bluestack.open.BSOrientation;
import com.evredex.bluestack.open.LoginResult;

/**
 * SDK开放接口
 */
public interface ISDKCallback {

	void initSdk(Activity gameContext, BSOrientation screenOrientation, BSCallbackListener<String> listener,
			BSEnvironment envEnum);

	void login(Context gameContext, BSCallbackListener<LoginResult> loginListener);

	void logout(Activity gameContext, BSCallbackListener<String> listener);

	void pay(Context gameContext, double gold, BSCallbackListener<Object> callback);
}
