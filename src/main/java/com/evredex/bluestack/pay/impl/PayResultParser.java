/*
 * Pulls the resultStatus value out of a semicolon-separated pay result string at construction
 * time. getResultStatus then returns it, or null when the input is empty or the piece lacks the
 * key={...} form.
 */
package com.evredex.bluestack.pay.impl;

import android.text.TextUtils;

/**
 * 解析支付宝返回的结果串，形如 resultStatus={9000};memo={...};result={...}
 */
final class PayResultParser {
	final AliPayImpl payImpl;
	private String resultStatus;

	PayResultParser(AliPayImpl payImpl, String rawResult) {
		this.payImpl = payImpl;
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// For resultStatus={9000}, the prefix is 14 characters long and the last brace sits at
		// index 18, so the value is 9000.
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return null;
		}
		return content.substring(prefix.length(), end);
	}

	String getResultStatus() {
		return resultStatus;
	}
}
