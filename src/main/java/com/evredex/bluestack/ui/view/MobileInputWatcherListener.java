/*
 * Re-checks the phone block after any text change. The send button is enabled only for a number
 * that is 11 characters long and passes CommonUtils.verifyMobileNum. The listener is told the
 * block is complete only when the SMS code is also exactly 4 characters.
 */
package com.evredex.bluestack.ui.view;

import android.text.TextUtils;

import com.evredex.bluestack.callback.ITextWatcherListener;
import com.evredex.bluestack.util.CommonUtils;

final class MobileInputWatcherListener implements ITextWatcherListener {
	private final MobileGroup group;

	MobileInputWatcherListener(MobileGroup group) {
		this.group = group;
	}
	
	@Override
	public final void afterTextChanged() {
		// The length comes from the watcher and the format from CommonUtils. For example, a valid
		// number with the code "123" enables the send button but still reports false.
		if (group.mobileNumWatcher.getTextLength() == 11
				&&CommonUtils.verifyMobileNum(group.mobileNumEdit.getText())) {
			group.sendSmsView.setEnabled(true);
			String smsCode = group.smsCodeEdit.getText().toString();
			if (TextUtils.isEmpty(smsCode) || smsCode.length() != 4) {
				// listener may be null, as it is during the constructor's initView call, so every
				// notification is guarded.
				if (group.listener != null) {
					group.listener.mobileGroupComplete(false);
				}
			} else {
				if (group.listener != null) {
					group.listener.mobileGroupComplete(true);
				}
			}
		} else {
			group.sendSmsView.setEnabled(false);
			if (group.listener != null) {
				group.listener.mobileGroupComplete(false);
			}
		}
	}
}
