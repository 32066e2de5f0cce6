/*
 * Handles the login reply for LoginActiviy. The JSON is parsed through a type token, so BaseInfo's
 * result comes back as UserInfo. On success its guid, access token and user name go to
 * onLoginSucceed together with the rememberMe choice given at construction; on failure the error
 * dialog shows the server's message.
 */
package com.evredex.bluestack.ui;

import com.google.gson.Gson;
import com.evredex.bluestack.callback.INetListener;
import com.evredex.bluestack.entity.BaseInfo;
import com.evredex.bluestack.entity.UserInfo;

/**
 * 登录请求回调
 * @ClassName LoginResponseListener
 *  
 */
final class LoginResponseListener extends INetListener
{

    final LoginActiviy activity;
    final boolean rememberMe;

    LoginResponseListener(LoginActiviy activity, boolean rememberMe)
    {
        super();
        this.activity = activity;
        this.rememberMe = rememberMe;
    }

    @Override
	public final void onResponse(String data)
    {
        Gson gson = new Gson();
        BaseInfo baseInfo = gson.fromJson(data, new LoginUserInfoTypeToken(this).getType());
        if(baseInfo.isSuccess())
        {
            UserInfo userInfo = (UserInfo)baseInfo.getResult();
            // A successful reply with no result calls nothing, so the user gets no feedback.
            if(userInfo != null)
            {
            	activity.onLoginSucceed(rememberMe, userInfo.getGuid(), userInfo.getAccessToken(), userInfo.getUname());
            }
        } else
        {
            activity.showErrorDialog(baseInfo.getMsgId(), baseInfo.getMsg());
        }
    }
}
