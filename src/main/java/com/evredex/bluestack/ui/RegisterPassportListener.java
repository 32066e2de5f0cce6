/*
 * Stores passportValid on RegisterFragment and applies the same three-part rule as the mobile
 * listener, so whichever group completes last can enable the register button.
 */
package com.evredex.bluestack.ui;

import com.evredex.bluestack.callback.IPassportGroupListener;

final class RegisterPassportListener
    implements IPassportGroupListener
{
    final RegisterFragment fragment;

    

    RegisterPassportListener(RegisterFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
	public final void passportGroupComplete(boolean flag)
    {
        fragment.passportValid = flag;
        fragment.registerButton.setEnabled(fragment.passportValid && fragment.mobileValid && fragment.acceptProtocolBox.isChecked());
    }
}
