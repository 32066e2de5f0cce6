/*
 * Stand-in for the Alipay app SDK's PayTask (billing). There is no Alipay app here: pay() reads the
 * order string the SDK built and answers in Alipay's result form that the order was not paid
 * (resultStatus 4000), or 4001 when the order string lacks its trade number or amount.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Blocks like the real one (call it off the main thread); never answers paid. */
	public String pay(String orderInfo) {
		// Unlike Alipay's PayTask, which opens the Alipay app or its web checkout, this one shows
		// nothing and returns at once.
		String tradeNo = value(orderInfo, "out_trade_no");
		String totalFee = value(orderInfo, "total_fee");
		if (tradeNo == null || tradeNo.isEmpty() || totalFee == null || totalFee.isEmpty()) {
			return "resultStatus={4001};memo={订单参数错误};result={}";
		}
		android.util.Log.i("PayTask", "stand-in Alipay: order " + tradeNo + " (" + totalFee + ") not paid, from "
				+ activity.getClass().getSimpleName());
		return "resultStatus={4000};memo={订单未支付};result={out_trade_no=\"" + tradeNo + "\"}";
	}

	/** The value of name="value" in the order string, or null. */
	private static String value(String orderInfo, String name) {
		if (orderInfo == null) {
			return null;
		}
		for (String pair : orderInfo.split("&")) {
			if (pair.startsWith(name + "=\"") && pair.endsWith("\"")) {
				return pair.substring(name.length() + 2, pair.length() - 1);
			}
		}
		return null;
	}
}
