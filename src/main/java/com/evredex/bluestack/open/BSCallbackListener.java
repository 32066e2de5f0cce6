/*
 * Single result hook the SDK calls with an int code and a payload whose type depends on the
 * operation.
 */
package com.evredex.bluestack.open;

/**
 * SDK回调给游戏的监听
 */
public interface BSCallbackListener<T> {

	void callback(int code, T data);
}
