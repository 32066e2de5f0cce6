/*
 * Result events for one payment; AliPayHandler fires exactly one per result it handles.
 */
package com.evredex.bluestack.pay.interfaces;

public interface IPayResultCallback {
	public void onPaySucceed();//支付成功回调

	public void onPayFailed();//支付失败回调

	public void onPaying();//支付结果确认中 回调

	public void onPayCancel();//取消支付的回调
}
