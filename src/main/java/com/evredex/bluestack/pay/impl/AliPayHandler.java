/*
 * Turns the Alipay result string into exactly one callback. It reads the status through
 * PayResultParser on the handler's thread and reports to the callback stored in AliPayImpl.
 */
package com.evredex.bluestack.pay.impl;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

final class AliPayHandler extends Handler {
	final AliPayImpl payImpl;
	AliPayHandler(AliPayImpl payImpl){
		this.payImpl = payImpl;
	}
	@Override
	public final void handleMessage(Message msg) {
		String result = (String)msg.obj;
		PayResultParser parser = new PayResultParser(payImpl,result);
		String status = parser.getResultStatus();

		// Any status other than the three listed codes, including a null status, ends in
		// onPayFailed.
		if (TextUtils.equals(status, "9000")) {// 标志支付成功
			payImpl.callback.onPaySucceed();
		} else {
			if (TextUtils.equals(status, "8000")) {// 标志支付结果确认中
				payImpl.callback.onPaying();
			}else if (TextUtils.equals(status, "6001")) {//中途取消支付
				payImpl.callback.onPayCancel();
			}else{
				payImpl.callback.onPayFailed();
			}
		}
	}
}
