/*
 * Enables the account-login button exactly when the PassportGroup reports a valid username and
 * password length.
 */
package com.evredex.bluestack.ui.view;

import com.evredex.bluestack.callback.IPassportGroupListener;

final class PassportLoginGroupListener implements IPassportGroupListener {
	private final PassportLoginView view;

	PassportLoginGroupListener(PassportLoginView view) {
		this.view = view;
	}
	
	@Override
	public final void passportGroupComplete(boolean flag) {
		view.loginButton.setEnabled(flag);
	}
}
