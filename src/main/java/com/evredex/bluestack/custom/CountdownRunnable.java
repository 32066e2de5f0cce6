/*
 * Runs one tick per second for a CountdownView: it shows the remaining seconds followed by the
 * postfix, and when the count drops below 1 it resets the view and notifies the listener.
 */
package com.evredex.bluestack.custom;

final class CountdownRunnable implements Runnable {

    final CountdownView view;

    CountdownRunnable(CountdownView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (view.countdownSeconds < 1) {
            view.reset();
            if (null != view.listener) {
                view.listener.countdownFinish();
            }
        } else {
            // The post-decrement shows the current value first. Starting from 3, the button shows
            // 3, 2 and 1; the fourth run sees 0 and finishes.
            view.setText((view.countdownSeconds--) + view.postfixText);
            view.handler.postDelayed(this, 1000);
        }
    }

}
