package com.evredex.bluestack.ui;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.evredex.bluestack.callback.INetListener;
import com.evredex.bluestack.entity.BaseInfo;
import com.evredex.bluestack.entity.UserInfo;
import com.evredex.bluestack.util.LogUtil;

final class LoginNetListener extends INetListener
{

    /**
     * Every failure path ends in onTokenOutdated: connection error, server error and unsuccessful
     * reply. Errors are only logged, not shown.
     */
    final LoginActiviy activity;

    LoginNetListener(LoginActiviy activity)
    {
        super();
        this.activity = activity;
    }

    
    @Override
	public final void onNetConnectError(Exception exception)
    {
        super.onNetConnectError(exception);
        activity.onTokenOutdated();
    }

    
    @Override
	public final void onResponse(String data)
    {
        Gson gson = new Gson();
        BaseInfo baseInfo = gson.fromJson(data, BaseInfo.class);
        if(baseInfo.isSuccess())
        {
            // BaseInfo is parsed here without a result type, so the reply's result element is
            // parsed again as UserInfo.
            UserInfo userInfo = gson.fromJson(JsonParser.parseString(data).getAsJsonObject().get("result"), UserInfo.class);
            if(userInfo != null)
                activity.onLoginSucceed(true, userInfo.getGuid(), userInfo.getAccessToken(), userInfo.getUname());
        } else
        {
            LogUtil.e("errorCode:" + baseInfo.getMsgId() + ";errorMsg:" + baseInfo.getMsg());
            activity.onTokenOutdated();
        }
    }

    @Override
	public final void onServerError(int code, String message)
    {
        super.onServerError(code, message);
        activity.onTokenOutdated();
    }
}
