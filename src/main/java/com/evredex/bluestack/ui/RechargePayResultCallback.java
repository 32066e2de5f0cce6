/*
 * Receives payment outcomes from the pay SDK for RechargeActiviy. Success, failure and the
 * still-paying state all start the status poll with queryPayResultLoop(true), so the final
 * callback to the game comes from the order query and not from these events. A cancel is only
 * logged and starts no poll.
 */
package com.evredex.bluestack.ui;

import com.evredex.bluestack.pay.interfaces.IPayResultCallback;
import com.evredex.bluestack.util.LogUtil;

final class RechargePayResultCallback
    implements IPayResultCallback
{
    final RechargeActiviy activity;

    RechargePayResultCallback(RechargeActiviy activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	public final void onPayCancel()
    {
        LogUtil.e("\u7B2C\u4E09\u65B9\u652F\u4ED8\u53D6\u6D88");
    }

    @Override
	public final void onPayFailed()
    {
        LogUtil.i("\u7B2C\u4E09\u65B9\u652F\u4ED8\u5931\u8D25");
        activity.queryPayResultLoop(true);
    }

    @Override
	public final void onPaySucceed()
    {
        LogUtil.i("\u7B2C\u4E09\u65B9\u652F\u4ED8\u6210\u529F");
        activity.queryPayResultLoop(true);
    }

    @Override
	public final void onPaying()
    {
        LogUtil.i("\u7B2C\u4E09\u65B9\u6B63\u5728\u652F\u4ED8\u4E2D");
        activity.queryPayResultLoop(true);
    }
}
