/*
 * Stand-in for the XqtPay (now pay) SDK that the BS SDK's WeChat pay hands its order to (billing).
 * Transit() opens the stand-in pay screen XqtPayActivity for a result, like the real SDK opens its
 * own; that screen answers respCode "01" (failed: not paid). The answer comes back through the
 * caller's onActivityResult.
 */
package com.xqt.now.paysdk;

import android.app.Activity;
import android.content.Intent;

public class XqtPay {

	/** The request code the pay screen is started with (not 1, which the pay screen uses for coupons). */
	public static final int REQUEST_CODE = 0x58;

	public static String consumerId;
	public static String mhtOrderName;
	public static String mhtOrderAmt;
	public static String mhtOrderDetail;
	public static String notifyUrl;
	public static String superid;
	public static String mhtOrderNo;
	public static String payChannelType;
	public static String sign;

	public static void Transit(Activity activity) {
		Intent intent = new Intent(activity, XqtPayActivity.class);
		intent.putExtra("mhtOrderNo", mhtOrderNo);
		intent.putExtra("mhtOrderAmt", mhtOrderAmt);
		intent.putExtra("payChannelType", payChannelType);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
