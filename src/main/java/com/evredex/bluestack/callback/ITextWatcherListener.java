/*
 * Carries no text, so a receiver that needs the new value must read the input field itself.
 */
package com.evredex.bluestack.callback;

/**
 * 输入框文字变化监听
 */
public interface ITextWatcherListener {

	void afterTextChanged();
}
