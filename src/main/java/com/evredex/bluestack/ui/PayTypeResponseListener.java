/*
 * Handles the pay type list reply. The JSON maps straight to PayTypeResult; a result code of 0
 * stores the item list on RechargeActiviy and shows it, while other codes or a null parse open the
 * error dialog.
 */
package com.evredex.bluestack.ui;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evredex.bluestack.callback.INetListener;
import com.evredex.bluestack.entity.PayTypeResult;

final class PayTypeResponseListener extends INetListener
{
    final RechargeActiviy activity;

    PayTypeResponseListener(RechargeActiviy activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	
    public final void onResponse(String data)
    {
        Gson gson = new Gson();
        PayTypeResult payTypeResult = gson.fromJson(data, PayTypeResult.class);
        // A nonzero code is shown with its own number, and an empty message falls back to a fixed
        // text; a null parse, as Gson returns for empty input, is reported as "-1".
        if(payTypeResult != null && payTypeResult.result.code == 0)
        {
            activity.payTypes = payTypeResult.payItemList;
            activity.showPayTypes();
        } else
        if(payTypeResult != null)
            activity.showErrorDialog(String.valueOf(payTypeResult.result.code), TextUtils.isEmpty(payTypeResult.result.msg) ? "\u672A\u83B7\u53D6\u5230\u652F\u4ED8\u5217\u8868" : payTypeResult.result.msg);
        else
            activity.showErrorDialog("-1", "\u672A\u77E5\u9519\u8BEF");
    }
}
