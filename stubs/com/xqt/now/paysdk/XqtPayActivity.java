/*
 * Stand-in for the XqtPay SDK's pay screen (billing): nobody can pay here, so it answers at once
 * with respCode "01" (failed: not paid) and closes. The respCode/respMsg extras are what the real
 * SDK returns (00 paid, 01 failed, 02 cancelled, 03 unknown).
 */
package com.xqt.now.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class XqtPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent order = getIntent();
		Intent result = new Intent();
		result.putExtra("respCode", "01");
		if (TextUtils.isEmpty(order.getStringExtra("mhtOrderNo")) || TextUtils.isEmpty(order.getStringExtra("mhtOrderAmt"))) {
			result.putExtra("respMsg", "订单参数错误");
		} else {
			result.putExtra("respMsg", "订单" + order.getStringExtra("mhtOrderNo") + "未支付");
		}
		setResult(RESULT_OK, result);
		finish();
	}
}
