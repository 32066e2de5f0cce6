/*
 * A TypeToken subclass, so that Gson can recover the generic BaseInfo<UserInfo> type at runtime;
 * it carries a LoginResponseListener alongside.
 */
package com.evredex.bluestack.ui;

import com.evredex.bluestack.entity.BaseInfo;
import com.evredex.bluestack.entity.UserInfo;
import com.google.gson.reflect.TypeToken;

/**
 * 登录返回数据的类型 BaseInfo&lt;UserInfo&gt;
 */
final class LoginUserInfoTypeToken extends TypeToken<BaseInfo<UserInfo>> {

	final LoginResponseListener listener;

	LoginUserInfoTypeToken(LoginResponseListener listener) {
		this.listener = listener;
	}
}
