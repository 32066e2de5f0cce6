/*
 * Hooks for the start of a resource load and for its success or failure.
 */
package com.evredex.bluestack.callback;

/**
 * 资源加载监听
 */
public interface ILoaderListener {

	void onStart();

	void onSuccess();

	void onFailed();
}
