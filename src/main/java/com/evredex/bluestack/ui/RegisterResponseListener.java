/*
 * Handles the registration reply for LoginActiviy. On success it shows a toast and logs straight
 * in with the user name and password from the RegisterRequest kept at construction, passing true
 * to login. On failure it opens the error dialog with the server's message id and text.
 */
package com.evredex.bluestack.ui;

import com.google.gson.Gson;
import com.evredex.bluestack.callback.INetListener;
import com.evredex.bluestack.entity.BaseInfo;
import com.evredex.bluestack.entity.request.LoginRequest;
import com.evredex.bluestack.entity.request.RegisterRequest;

final class RegisterResponseListener extends INetListener
{
    final LoginActiviy activity;
    final RegisterRequest request;

    RegisterResponseListener(LoginActiviy activity, RegisterRequest registerRequest)
    {
        super();
        this.activity = activity;
        this.request = registerRequest;
    }

    @Override
	public final void onResponse(String data)
    {
        Gson gson = new Gson();
        BaseInfo baseInfo = gson.fromJson(data, BaseInfo.class);
        if(baseInfo.isSuccess())
        {
            activity.showToast(activity.getResources().getString(activity.findResId("bs_login_register_success", "string")));
            // The local request shadows the field, so this.request is needed to read the
            // registration values.
            LoginRequest request = new LoginRequest();
            request.setUser_name(this.request.getUser_name());
            request.setUser_pwd(this.request.getUser_pwd());
            activity.login(request, true);
        } else
        {
            activity.showErrorDialog(baseInfo.getMsgId(), baseInfo.getMsg());
        }
    }
}
