/*
 * A button that counts down once per second through a Handler and a self-reposting
 * CountdownRunnable, which reads and decrements this view's package-private fields directly.
 * startCountdown stores the start value and the listener, fires the listener's start callback, and
 * schedules the first tick immediately. On finish the runnable calls reset, which restores the
 * 60-second default and the default postfix. Any postfix set through setPostfixText therefore
 * lasts for only one countdown.
 */
package com.evredex.bluestack.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.evredex.bluestack.callback.ICountdownListener;

/**
 * <p>自定义倒计时按钮</p>
 * <ul>
 * <li>{@link CountdownView#startCountdown(int, ICountdownListener)} int型</li>
 * <li>{@link CountdownView#startCountdown(long, ICountdownListener)} long型</li>
 * <li>{@link CountdownView#startCountdown(ICountdownListener)}默认倒计时时间60秒</li>
 * </ul>
 */
public class CountdownView extends Button {

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the view, so every
     * tick and every setText runs on that thread.
     */
    Handler handler;
    Runnable tickRunnable;
    /**
     * Seconds still to display. The runnable decrements it in place, so after a partial countdown
     * it holds the remaining value, not the start value.
     */
    long countdownSeconds;
    ICountdownListener listener;
    /**
     * Appended after the number, so 42 with the default postfix shows "42s后重新发送".
     */
    String postfixText;

    public CountdownView(Context context) {
        super(context);
        countdownSeconds = 60;
        postfixText = "s后重新发送";
        handler = new Handler();
        tickRunnable = new CountdownRunnable(this);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        countdownSeconds = 60;
        postfixText = "s后重新发送";
        handler = new Handler();
        tickRunnable = new CountdownRunnable(this);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        countdownSeconds = 60;
        postfixText = "s后重新发送";
        handler = new Handler();
        tickRunnable = new CountdownRunnable(this);
    }

    public CountdownView setPostfixText(String text) {
        this.postfixText = text;
        return this;
    }

    public void startCountdown(int second, ICountdownListener listener) {
        startCountdown((long) second, listener);
    }

    /**
     * The listener is notified before the first tick, so startCountdown always runs ahead of the
     * first text update.
     */
    public void startCountdown(long second, ICountdownListener listener) {
        countdownSeconds = second;
        this.listener = listener;
        if (null != listener) {
            listener.startCountdown();
        }
        // Removing pending ticks first keeps two repost chains from running at once; otherwise a
        // second start would decrement twice per second.
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, 0);
    }

    /**
     * Reuses countdownSeconds as it stands: 60 after construction or reset, or the remaining count
     * if a countdown was stopped without a reset.
     */
    public void startCountdown(ICountdownListener listener) {
        startCountdown(countdownSeconds, listener);
    }

    /**
     * Stops further ticks but leaves the current text and the listener in place; only the count
     * and the postfix go back to their defaults.
     */
    public void reset() {
        handler.removeCallbacks(tickRunnable);
        countdownSeconds = 60;
        postfixText = "s后重新发送";
    }
}
