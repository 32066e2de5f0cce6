/*
 * Handles each order status reply requested by PayResultPollThread. The JSON is parsed through a
 * type token into a BaseInfo holding an OrderQueryResult. Status "5" reports code 0 to
 * RechargeActiviy's static callback listener and finishes the activity; statuses "3", "6" and "7"
 * report -1 and also finish it. Any other status does nothing, so the poll thread keeps querying.
 * An unsuccessful reply opens the error dialog on the poll thread's activity.
 */
package com.evredex.bluestack.ui;

import com.google.gson.Gson;
import com.evredex.bluestack.callback.INetListener;
import com.evredex.bluestack.entity.BaseInfo;
import com.evredex.bluestack.entity.OrderQueryResult;
import com.evredex.bluestack.util.LogUtil;

final class OrderQueryListener extends INetListener
{

    final PayResultPollThread pollThread;

    OrderQueryListener(PayResultPollThread thread)
    {
        super();
        pollThread = thread;
    }

    @Override
	
    public final void onResponse(String data)
    {
        LogUtil.i((new StringBuilder("\u84DD\u53E0\u8FD4\u56DE\u7684\u8BA2\u5355\u7ED3\u679C\uFF1A")).append(data).toString());
        Gson gson = new Gson();
        BaseInfo baseInfo = (BaseInfo)gson.fromJson(data, new OrderQueryTypeToken(this).getType());
        if(baseInfo.isSuccess())
        {
            OrderQueryResult orderQueryResult = (OrderQueryResult)baseInfo.getResult();
            if(orderQueryResult != null)
            {
                LogUtil.i((new StringBuilder("\u5F53\u524D\u8BA2\u5355\u72B6\u6001\uFF1A")).append(orderQueryResult.getStatus()).toString());
                // Statuses are compared as strings with the literal first, so a null status
                // matches no branch and falls through like any unlisted status.
                if("5".equalsIgnoreCase(orderQueryResult.getStatus()))
                {
                    if(RechargeActiviy.callbackListener != null)
                    {
                        LogUtil.i("\u652F\u4ED8\u6210\u529F");
                        RechargeActiviy.callbackListener.callback(0, "\u652F\u4ED8\u6210\u529F");
                    }
                    // The activity is finished even when no callback listener is set.
                    pollThread.activity.finish();
                } else
                if("3".equalsIgnoreCase(orderQueryResult.getStatus()) || "6".equalsIgnoreCase(orderQueryResult.getStatus()) || "7".equalsIgnoreCase(orderQueryResult.getStatus()))
                {
                    if(RechargeActiviy.callbackListener != null)
                    {
                        LogUtil.i("\u652F\u4ED8\u5931\u8D25");
                        RechargeActiviy.callbackListener.callback(-1, "\u652F\u4ED8\u5931\u8D25");
                    }
                    pollThread.activity.finish();
                }
            }
        } else
        {
            pollThread.activity.showErrorDialog(baseInfo.getMsgId(), baseInfo.getMsg());
        }
    }
}
