package com.evredex.bluestack.pay.interfaces;

import android.app.Activity;

/**
 * 第三方支付（支付宝、微信）的统一入口，由SWPayFactory按支付方式生成
 */
public interface ISWPay {
	/**
	 * @param act 发起支付的界面
	 * @param payInfo 服务器返回的支付参数
	 * @param callback 支付结果回调
	 */
	public void pay(Activity act, String payInfo, IPayResultCallback callback);
}
