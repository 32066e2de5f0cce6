/*
 * Sends an Alipay order. pay() stores the callback and turns the server's JSON into the SDK's
 * quoted order string. It then starts a new thread running PayTaskRunnable, whose raw result comes
 * back through this object's handler to AliPayHandler.
 */
package com.evredex.bluestack.pay.impl;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.evredex.bluestack.pay.interfaces.IPayResultCallback;
import com.evredex.bluestack.pay.interfaces.ISWPay;
import com.evredex.bluestack.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 调用支付宝sdk实现支付
 * 
 */
public class AliPayImpl implements ISWPay{
	/*package*/ Handler handler = new AliPayHandler(this);
	/*package*/ IPayResultCallback callback;
	
	/**
	 * Writes the thirteen keys in this fixed order as key="value" pairs joined by &, with no
	 * trailing &. A missing key gives an empty value, and text that is not a JSON object throws
	 * JSONException. Example: {"body":"x"} gives _input_charset=""&body="x"&it_b_pay=""&... ending
	 * in sign_type="".
	 */
	public StringBuilder getFinalParams(String params) throws JSONException{
		JSONObject json = new JSONObject(params);
		StringBuilder sb = new StringBuilder();
		sb.append("_input_charset=\"").append(json.optString("_input_charset")).append("\"&");
		sb.append("body=\"").append(json.optString("body")).append("\"&");
		sb.append("it_b_pay=\"").append(json.optString("it_b_pay")).append("\"&");
		sb.append("notify_url=\"").append(json.optString("notify_url")).append("\"&");
		sb.append("out_trade_no=\"").append(json.optString("out_trade_no")).append("\"&");
		sb.append("partner=\"").append(json.optString("partner")).append("\"&");
		sb.append("payment_type=\"").append(json.optString("payment_type")).append("\"&");
		sb.append("seller_id=\"").append(json.optString("seller_id")).append("\"&");
		sb.append("service=\"").append(json.optString("service")).append("\"&");
		sb.append("subject=\"").append(json.optString("subject")).append("\"&");
		sb.append("total_fee=\"").append(json.optString("total_fee")).append("\"&");
		sb.append("sign=\"").append(json.optString("sign")).append("\"&");
		sb.append("sign_type=\"").append(json.optString("sign_type")).append("\"");
		return sb;
	}
	
	@Override
	public void pay(Activity act, String payInfo,
			IPayResultCallback callback) {
		// An empty or null payInfo only logs an error: no thread starts and no callback fires.
		if (TextUtils.isEmpty(payInfo)) {
			LogUtil.e("支付宝支付订单数据为空");
		}else{
			LogUtil.d("服务器返回支付宝支付参数串："+payInfo);
			this.callback = callback;

			//组装参数
			StringBuilder params = new StringBuilder();
			try {
				params.append(getFinalParams(payInfo));
			} catch (Exception e) {
				LogUtil.i("支付宝组装参数失败");
				e.printStackTrace();
			}
			LogUtil.d("支付宝组装参数：" + new String(params));
			
			// 调用支付SDK
			Runnable payRunnable = new PayTaskRunnable(this,act, params);
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

}
