/*
 * Callback pair a countdown calls: once when it starts and once when it finishes.
 */
package com.evredex.bluestack.callback;

/**
 * 倒计时监听
 */
public interface ICountdownListener {

	void startCountdown();

	void countdownFinish();
}
