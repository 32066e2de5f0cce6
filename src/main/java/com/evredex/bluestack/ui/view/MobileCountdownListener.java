/*
 * Countdown callback for a MobileGroup. When the countdown starts, it locks the send button and
 * the number field and copies the typed number into group.mobileNum. When it finishes, it restores
 * the send button's label and unlocks both controls.
 */
package com.evredex.bluestack.ui.view;

import com.evredex.bluestack.callback.ICountdownListener;
import com.evredex.bluestack.util.LogUtil;

final class MobileCountdownListener implements ICountdownListener {
	
	private final MobileGroup group;

	MobileCountdownListener(MobileGroup group) {
		this.group = group;
	}
	
	@Override
	public final void startCountdown() {
		group.sendSmsView.setClickable(false);
		group.mobileNumEdit.setEnabled(false);
		// From here until countdownFinish, the number field cannot be edited, so the stored number
		// stays the one the code was requested for.
		group.mobileNum = group.mobileNumEdit.getText().toString();
	}
	
	@Override
	public final void countdownFinish() {
		group.sendSmsView.setText(group.baseActivity.getResources().getString(
				group.baseActivity.findResId("bs_login_send_verification_code", "string")));
		group.sendSmsView.setClickable(true);
		group.mobileNumEdit.setEnabled(true);
		LogUtil.d("countdownFinish");
	}
}
