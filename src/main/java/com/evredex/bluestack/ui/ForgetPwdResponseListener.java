/*
 * Handles the reply to the password reset request. A successful BaseInfo shows a toast from a
 * string resource and closes ForgetPwdActivity; any other reply opens the error dialog with the
 * server's message id and text.
 */
package com.evredex.bluestack.ui;

import com.google.gson.Gson;
import com.evredex.bluestack.callback.INetListener;
import com.evredex.bluestack.entity.BaseInfo;

final class ForgetPwdResponseListener extends INetListener
{
    final ForgetPwdActivity activity;

    ForgetPwdResponseListener(ForgetPwdActivity activity)
    {
        super();
        this.activity = activity;
    }

    public final void onResponse(String data)
    {
        Gson gson = new Gson();
        // The reply is parsed without a result type, because only its success flag and message are
        // read.
        BaseInfo baseInfo = gson.fromJson(data, BaseInfo.class);
        if(baseInfo.isSuccess())
        {
            activity.showToast(activity.getResources().getString(activity.findResId("bs_login_tip_password_has_modified", "string")));
            activity.finish();
        } else
        {
            activity.showErrorDialog(baseInfo.getMsgId(), baseInfo.getMsg());
        }
    }
}
