/*
 * Polls the order status for RechargeActiviy on a background thread. It sends up to four queries
 * with payNote, each answered through a new OrderQueryListener, and after the fourth it reports
 * timeout code -32 and finishes the activity.
 */
package com.evredex.bluestack.ui;

import com.evredex.bluestack.dataflow.DataProcessManager;
import com.evredex.bluestack.util.LogUtil;

final class PayResultPollThread extends Thread
{

    final RechargeActiviy activity;

    PayResultPollThread(RechargeActiviy activity1)
    {
        super();
        activity = activity1;
    }

    @Override
	public final void run()
    {
        int i = 0;
        do
        {
            if(i >= 4)
                break;
            try
            {
                // The waits grow as 3, 10003, 20003 and 30003 ms for i = 0 to 3; an interrupt is
                // only logged, and the query still runs.
                sleep(i * 10000 + 3);
            }
            catch(InterruptedException e)
            {
                LogUtil.e(e);
            }
            // A cancel set on the activity ends the thread with no callback and clears the flag
            // for the next payment.
            if(activity.payCancelled)
            {
                activity.payCancelled = false;
                return;
            }
            DataProcessManager.getInstance().queryPayResult(activity, activity.payNote, new OrderQueryListener(this));
            i++;
        } while(true);
        if(RechargeActiviy.callbackListener != null)
        {
            LogUtil.i("\u652F\u4ED8\u8D85\u65F6");
            RechargeActiviy.callbackListener.callback(-32, "\u652F\u4ED8\u8D85\u65F6");
        }
        activity.finish();
    }
}
