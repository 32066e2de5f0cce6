/*
 * Reacts to push-service callbacks. On start it binds the user id as an exclusive alias, signs ten
 * registration fields with HMAC-SHA1 keyed by the app key, and posts them with the signature as
 * JSON to the URL held in XGAssetsUtil.URL. The receive, open and dismiss callbacks each copy the
 * message held in the static MessageApplicationHandler._msg into a new PushInfo and pass it to
 * MessageHandler.onPushMessage. XGAssetsUtil.getUrlConfig must run before onStartMsgPush, or the
 * post gets a null URL. _msg must hold the current message before any of the three message
 * callbacks fire.
 */
package com.syverio.message.impl;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.message.api.MessageConstants;
import com.syverio.client.message.api.MessageHandler;
import com.syverio.client.message.callback.IMessageMonitor;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageMonitor implements IMessageMonitor {
	
	/**
	 * 绑定推送别名，并将签名后的推送注册信息发送到配置的服务器
	 *
	 * @param uid       用户id，用作推送别名
	 * @param msgPushId 推送服务返回的设备标识
	 */
    @SuppressLint("SimpleDateFormat")  
    @Override
    public void onStartMsgPush(String uid, String msgPushId) {
    	// The alias is bound before any signing work, and its type is the channel id, the same
    	// value later sent as aliasType.
    	MessageHandler.getInstance().getActivityHandler().addExclusiveAlias(uid, XGInfo.getChannelId());
    	
    	String appId  = XGInfo.getXGAppId();
    	String umsdkVersion = "2.6.0";
    	String appVersionCode = XGInfo.getAppVersionCode();
    	String appVersionName = XGInfo.getAppVersion();
    	String alias = uid;
    	String deviceToken = msgPushId;
    	String aliasType = XGInfo.getChannelId();
    	String packageName = XGInfo.getPackageName();
    	// The timestamp is formatted once in the device's default time zone, to the second, and
    	// that one string goes into both the signed set and the body, so the two match.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	String timestamp = sdf.format(new Date());
    	String platform = "android";
    	// The same ten values as the body, minus sign, are added here; jsonToStringSign turns this
    	// object into the string that is fed to the HMAC, so a field added to the body must be
    	// added here too.
    	JSONObject signjsonObj = new JSONObject();
    	try {
			HMACSHA1Util.addValuesignJSJsonObject("appId", appId, signjsonObj);
			HMACSHA1Util.addValuesignJSJsonObject("umsdkVersion", umsdkVersion, signjsonObj);
			HMACSHA1Util.addValuesignJSJsonObject("appVersionCode", appVersionCode, signjsonObj);
			HMACSHA1Util.addValuesignJSJsonObject("appVersionName", appVersionName, signjsonObj);
			HMACSHA1Util.addValuesignJSJsonObject("alias", alias, signjsonObj);
			HMACSHA1Util.addValuesignJSJsonObject("deviceToken", deviceToken, signjsonObj);
			HMACSHA1Util.addValuesignJSJsonObject("aliasType", aliasType, signjsonObj);
			HMACSHA1Util.addValuesignJSJsonObject("packageName", packageName, signjsonObj);
			HMACSHA1Util.addValuesignJSJsonObject("timestamp", timestamp, signjsonObj);
			HMACSHA1Util.addValuesignJSJsonObject("platform", platform, signjsonObj);
		} catch (JSONException e1) {
	    	// A JSONException is only printed; signing goes on with whatever fields were added
	    	// before it.
	    	e1.printStackTrace();
		}
  	    String oldsign =HMACSHA1Util.jsonToStringSign(signjsonObj);  
		Log.i("xgmessage", "oldsign is: "+oldsign);
		byte[] digest;
		String sign = "";
		try {
			// The key is the app key from XGInfo; the raw digest is then hex-encoded by
			// bytesToHexString to form the sign field.
			digest = HMACSHA1Util.HmacSHA1Encrypt(oldsign,XGInfo.getXGAppKey());
			StringBuilder sBuilder=HMACSHA1Util.bytesToHexString(digest);
			sign = sBuilder.toString();
		} catch (Exception e) {
			// Any signing failure is printed, not rethrown, so the request below is still built
			// and posted.
			e.printStackTrace();
		}
		Log.i("xgmessage", "sign is: "+sign);
		
		// The body is assembled by string concatenation, so every value, appVersionCode included,
		// goes out as a JSON string. It carries the ten signed values plus sign.
		StringBuffer body = new StringBuffer();
		body.append("{") ;
		body.append("\""+"appId"+"\":\""+appId+"\"");body.append(",");
		body.append("\""+"umsdkVersion"+"\":\""+umsdkVersion+"\"");body.append(",");
		body.append("\""+"appVersionCode"+"\":\""+appVersionCode+"\"");body.append(",");
		body.append("\""+"appVersionName"+"\":\""+appVersionName+"\"");body.append(",");
		body.append("\""+"deviceToken"+"\":\""+deviceToken+"\"");body.append(",");
		body.append("\""+"alias"+"\":\""+alias+"\"");body.append(",");
		body.append("\""+"aliasType"+"\":\""+aliasType+"\"");body.append(",");
		body.append("\""+"packageName"+"\":\""+packageName+"\"");body.append(",");
		body.append("\""+"timestamp"+"\":\""+timestamp+"\"");body.append(",");
		body.append("\""+"sign"+"\":\""+sign+"\"");body.append(",");
		body.append("\""+"platform"+"\":\""+platform+"\"");
		body.append("}") ;
		
		Log.i("xgmessage", "body is: "+body.toString());
		
    	String sendtoServerUrl = XGAssetsUtil.URL;
		
		// An empty or null URL is only logged; execution does not return here and still reaches
		// the post below.
		if(TextUtils.isEmpty(sendtoServerUrl)) {
			XGLog.e("url is null");
		}
		
        XGLog.i("send msg to"+sendtoServerUrl+", body is "+body.toString());
        HttpUtils.executeHttpPost(sendtoServerUrl, body.toString(), true,new IHttpExecuteCallback(){

			@Override
			public void callback(int code, String data) {
				 // The response is only logged; the code and data are not checked and nothing is
				 // retried.
				 XGLog.i("receive message return, code : "+code+", data : "+data);
			}
        });
    }

    @Override
    public void onAddTag(String[] params) {
    }

    @Override
    public void onDelTag(String[] params) {
    }

    @Override
    public void onUpdateTag(String[] params) {
    }

    @Override
    public void onListTag(String[] params) {
    }

    @Override
    public void onReceiveMessage(MessageConstants.MessageType messageType) {
        //将推送消息回调给游戏
        PushInfo pushInfo = new PushInfo();
        // Each field comes from the shared static _msg. PushInfo's process, alias type and device
        // token are filled from task_id, message_id and ticker.
        pushInfo.setMsgId(MessageApplicationHandler._msg.msg_id);
        pushInfo.setAlias(MessageApplicationHandler._msg.alias);
        pushInfo.setMsgType(messageType.toString());
        pushInfo.setProcess(MessageApplicationHandler._msg.task_id);
        pushInfo.setAfterOpen(MessageApplicationHandler._msg.after_open);
        pushInfo.setAliasType(MessageApplicationHandler._msg.message_id);
        pushInfo.setDeviceToken(MessageApplicationHandler._msg.ticker);
        MessageHandler.getInstance().onPushMessage(pushInfo);
    }

    @Override
    public void onOpenMessage(MessageConstants.MessageType messageType, MessageConstants.MessageOpenType messageOpenType) {
        //将推送消息回调给游戏
        PushInfo pushInfo = new PushInfo();
        // Same copy as in onReceiveMessage; only the type string passed in differs, so all three
        // callbacks report whatever _msg holds at call time.
        pushInfo.setMsgId(MessageApplicationHandler._msg.msg_id);
        pushInfo.setAlias(MessageApplicationHandler._msg.alias);
        pushInfo.setMsgType(messageType.toString());
        pushInfo.setProcess(MessageApplicationHandler._msg.task_id);
        pushInfo.setAfterOpen(MessageApplicationHandler._msg.after_open);
        pushInfo.setAliasType(MessageApplicationHandler._msg.message_id);
        pushInfo.setDeviceToken(MessageApplicationHandler._msg.ticker);
        MessageHandler.getInstance().onPushMessage(pushInfo);
    }

    @Override
    public void onDismissMessage(MessageConstants.MessageType messageType) {
    	//将推送消息回调给游戏
        PushInfo pushInfo = new PushInfo();
        // Same field mapping again, with the dismiss callback's message type.
        pushInfo.setMsgId(MessageApplicationHandler._msg.msg_id);
        pushInfo.setAlias(MessageApplicationHandler._msg.alias);
        pushInfo.setMsgType(messageType.toString());
        pushInfo.setProcess(MessageApplicationHandler._msg.task_id);
        pushInfo.setAfterOpen(MessageApplicationHandler._msg.after_open);
        pushInfo.setAliasType(MessageApplicationHandler._msg.message_id);
        pushInfo.setDeviceToken(MessageApplicationHandler._msg.ticker);
        MessageHandler.getInstance().onPushMessage(pushInfo);
    }
}
