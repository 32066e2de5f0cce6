/*
 * Runs the Alipay SDK pay call off the calling thread and passes the raw result string to
 * AliPayImpl's handler for AliPayHandler to read.
 */
package com.evredex.bluestack.pay.impl;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class PayTaskRunnable implements Runnable {
	final AliPayImpl payImpl;
	final StringBuilder params;
	final Activity activity;
	PayTaskRunnable(AliPayImpl payImpl, Activity activity, StringBuilder params) {
		this.payImpl = payImpl;
		this.activity = activity;
		this.params = params;
	}

	@Override
	public final void run() {
		PayTask pay = new PayTask(activity);
		// The call blocks until the SDK finishes, so it runs on its own thread and not on the
		// handler's thread.
		String result = pay.pay(new String(params));
		// 将支付交易结果数据封装成一个Message，发送给Handler
		Message m = new Message();
		m.obj = result;
		payImpl.handler.sendMessage(m);
	}
}
