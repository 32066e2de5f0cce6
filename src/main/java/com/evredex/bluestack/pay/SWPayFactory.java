/*
 * Maps a pay-mode string to a new payment implementation: Alipay, WeChat, or null after logging an
 * error for any other mode.
 */
package com.evredex.bluestack.pay;

import com.evredex.bluestack.entity.PayType;
import com.evredex.bluestack.pay.impl.AliPayImpl;
import com.evredex.bluestack.pay.impl.WXPayImpl;
import com.evredex.bluestack.pay.interfaces.ISWPay;
import com.evredex.bluestack.util.LogUtil;

/**
 * 帮助生成支付任务
 */
public class SWPayFactory {
	/**
	 * payType must not be null, because equals is called on it; callers must handle a null result.
	 */
	public static ISWPay newInstance(String payType) {
		ISWPay swPay = null;
		if (payType.equals(PayType.PAYMODE_ALIPAY)) {
			swPay = new AliPayImpl();
		} else if (payType.equals(PayType.PAYMODE_WXPAY)) {
			swPay = new WXPayImpl();
		}else{
			LogUtil.e("暂不支持该支付方式");
		}
		return swPay;
	}
}
