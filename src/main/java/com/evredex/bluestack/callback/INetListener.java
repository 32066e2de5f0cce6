/*
 * Subclasses must handle the response. Connection and server errors are only logged unless a
 * subclass overrides those methods.
 */
package com.evredex.bluestack.callback;

import com.evredex.bluestack.util.LogUtil;

/**
 * 网络请求监听
 */
public abstract class INetListener {

	public abstract void onResponse(String response);

	public void onNetConnectError(Exception exception) {
		LogUtil.e("网络连接失败:" + exception);
	}

	public void onServerError(int code, String message) {
		LogUtil.e("错误码: " + code + "\n错误信息：" + message);
	}
}
