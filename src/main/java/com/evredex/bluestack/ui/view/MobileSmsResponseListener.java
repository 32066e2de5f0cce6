/*
 * Handles the reply to an SMS send request. Gson parses the JSON into BaseInfo; a success shows a
 * toast with the "sent" string resource, and anything else shows an error dialog with the server's
 * message id and message.
 */
package com.evredex.bluestack.ui.view;

import com.google.gson.Gson;
import com.evredex.bluestack.callback.INetListener;
import com.evredex.bluestack.entity.BaseInfo;

final class MobileSmsResponseListener extends INetListener{
	private final MobileGroup group;

	MobileSmsResponseListener(MobileGroup group) {
		this.group = group;
	}
	
	@Override
	public final void onResponse(String result) {
		BaseInfo fromJson = new Gson().fromJson(result, BaseInfo.class);
		if (fromJson.isSuccess()) {
			group.baseActivity.showToast(group.getResources().getString(group.findResId("bs_login_tip_sms_has_sent", "string")));
		} else {
			// showErrorDialog shows nothing and only logs when either value is empty.
			group.baseActivity.showErrorDialog(fromJson.getMsgId(),fromJson.getMsg());
		}
	}
}
