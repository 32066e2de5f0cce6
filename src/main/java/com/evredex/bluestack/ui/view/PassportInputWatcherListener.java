/*
 * Re-checks the account form on every text change and tells the group's listener whether both the
 * username and the password have an acceptable length.
 */
package com.evredex.bluestack.ui.view;

import android.text.TextUtils;

import com.evredex.bluestack.callback.ITextWatcherListener;

final class PassportInputWatcherListener implements ITextWatcherListener {
	private final PassportGroup group;

	PassportInputWatcherListener(PassportGroup group) {
		this.group = group;
	}
	
	@Override
	public final void afterTextChanged() {
		// The username passes when either the EditText's length or the watcher's reported length
		// is between 6 and 20 inclusive. For example, a 6-character name with a 5-character
		// password reports false.
		if ((!TextUtils.isEmpty(group.userNameEdit.getText())
				&& group.userNameEdit.getText().length() >= 6
				&& group.userNameEdit.getText().length() <= 20)
				|| (group.userNameWatcher.getTextLength() >= 6
				&& group.userNameWatcher.getTextLength() <= 20)) {
			// The password length comes only from its watcher, since the field itself may be
			// displayed transformed.
			if (group.passwordWatcher.getTextLength() >= 6
					&& group.passwordWatcher.getTextLength() <= 20) {
				group.listener.passportGroupComplete(true);
			} else {
				group.listener.passportGroupComplete(false);
			}
		} else {
			group.listener.passportGroupComplete(false);
		}
	}
}
