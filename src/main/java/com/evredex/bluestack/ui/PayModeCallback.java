/*
 * Carries the game's order report back to the pay screen, remembering which pay type this callback
 * was created for.
 */
package com.evredex.bluestack.ui;

import com.evredex.bluestack.open.IBSOrderCreatedListener;
import com.evredex.bluestack.open.OrderResult;

/**
 * Handed to the game inside BSDataPayCallback; when the game reports the created order, the
 * chosen pay type is recorded on the pay screen and the order is handled on the UI thread.
 */
final class PayModeCallback implements IBSOrderCreatedListener {

    final RechargeActiviy activity;
    final String payType;

    PayModeCallback(RechargeActiviy activity, String payType) {
        this.activity = activity;
        this.payType = payType;
    }

    @Override
    public void onOrderCreated(OrderResult orderResult) {
        // The pay type is stored before posting so that the runnable sees it. Work is posted to
        // the UI thread because the game can call this from any thread, and the screen must be
        // touched only on the UI thread.
        activity.selectedPayType = payType;
        activity.runOnUiThread(new OrderResultRunnable(this, orderResult));
    }
}
