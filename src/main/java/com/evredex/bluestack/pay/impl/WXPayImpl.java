/*
 * Starts a WeChat payment through XqtPay. pay() copies the order JSON into XqtPay's static fields,
 * checks for a connected network, shows a progress dialog that cannot be cancelled, then calls
 * XqtPay.Transit. The dialog is kept in a static field so that dismissProgress can close it
 * without an instance. The callback argument is not stored.
 */
package com.evredex.bluestack.pay.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.evredex.bluestack.pay.interfaces.IPayResultCallback;
import com.evredex.bluestack.pay.interfaces.ISWPay;
import com.evredex.bluestack.util.LogUtil;
import com.xqt.now.paysdk.XqtPay;

import org.json.JSONObject;

public class WXPayImpl implements ISWPay {
	private Activity activity;
	/**
	 * Shared by all instances; each pay() that gets past the network check replaces the reference.
	 */
	private static ProgressDialog progressDialog;

	/** Closes the "支付安全环境扫描" dialog once the pay app has answered. */
	public static void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void pay(Activity act, String payInfo, IPayResultCallback callback) {
		// An empty or null payInfo only logs; no callback fires.
		if (TextUtils.isEmpty(payInfo)) {
			LogUtil.e("微信支付订单数据为空");
		}else{
			this.activity = act;

			//解析参数
			JSONObject json;
			try {
				json = new JSONObject(payInfo);
				// Any key missing from the JSON sets its field to an empty string. The fields are
				// static, so their values stay for later payments until overwritten.
				XqtPay.consumerId 		= json.optString("consumerId");
				XqtPay.mhtOrderName 	= json.optString("mhtOrderName");
				XqtPay.mhtOrderAmt 		= json.optString("mhtOrderAmt");
				XqtPay.mhtOrderDetail 	= json.optString("mhtOrderDetail");
				XqtPay.notifyUrl 		= json.optString("notifyUrl");
				XqtPay.superid 			= json.optString("superid");
				XqtPay.mhtOrderNo 		= json.optString("mhtOrderNo");
				XqtPay.payChannelType 	= json.optString("payChannelType");
				XqtPay.sign				= json.optString("sign");

				ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				// When offline, the fields are already set, but no dialog is shown and Transit is
				// not called.
				if (info == null || !info.isConnected()) {
					Toast.makeText(activity, "网络不可用，请检查后重试", Toast.LENGTH_SHORT).show();
					return;
				}

				progressDialog = new ProgressDialog(activity);
				progressDialog.setTitle("进度提示");
				progressDialog.setMessage("支付安全环境扫描");
				// Because the dialog cannot be cancelled, it stays up until dismissProgress runs.
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();

				XqtPay.Transit(activity);
			} catch (Exception e) {
				LogUtil.e("微信支付参数转化异常");
				e.printStackTrace();
			}
		}
	}

}
