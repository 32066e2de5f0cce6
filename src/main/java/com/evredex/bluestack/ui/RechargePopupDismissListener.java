package com.evredex.bluestack.ui;

import android.widget.PopupWindow;

final class RechargePopupDismissListener
    implements PopupWindow.OnDismissListener
{

    final RechargeActiviy activity;

    RechargePopupDismissListener(RechargeActiviy activity1)
    {
        super();
        activity = activity1;
    }
    /**
     * Dismissal only calls cancelPayment.
     */
    public final void onDismiss()
    {
        activity.cancelPayment();
    }
}
