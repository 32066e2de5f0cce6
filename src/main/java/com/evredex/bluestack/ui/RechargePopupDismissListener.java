/*
 * Ties the popup to the payment: however the popup window is closed, RechargeActiviy stops the
 * payment in progress.
 */
package com.evredex.bluestack.ui;

import android.widget.PopupWindow;

final class RechargePopupDismissListener
    implements PopupWindow.OnDismissListener
{

    final RechargeActiviy activity;

    RechargePopupDismissListener(RechargeActiviy activity)
    {
        super();
        this.activity = activity;
    }
    /**
     * Dismissal only calls cancelPayment.
     */
    public final void onDismiss()
    {
        activity.cancelPayment();
    }
}
