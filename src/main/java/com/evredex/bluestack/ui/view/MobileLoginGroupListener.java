/*
 * Enables the quick-login button exactly when the MobileGroup reports a valid number and a
 * 4-character code.
 */
package com.evredex.bluestack.ui.view;

import com.evredex.bluestack.callback.IMobileGroupListener;

final class MobileLoginGroupListener implements IMobileGroupListener {
	private final MobileLoginView view;

	MobileLoginGroupListener(MobileLoginView view) {
		this.view = view;
	}
	
	@Override
	public final void mobileGroupComplete(boolean flag) {
		view.loginButton.setEnabled(flag);
	}
}
