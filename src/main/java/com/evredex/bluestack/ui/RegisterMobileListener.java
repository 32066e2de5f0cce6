/*
 * Stores whether the mobile input group of RegisterFragment is complete, then enables the register
 * button only when the passport and mobile groups are both valid and the protocol box is checked.
 */
package com.evredex.bluestack.ui;

import com.evredex.bluestack.callback.IMobileGroupListener;

final class RegisterMobileListener
    implements IMobileGroupListener
{
    final RegisterFragment fragment;

    

    RegisterMobileListener(RegisterFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
	public final void mobileGroupComplete(boolean flag)
    {
        fragment.mobileValid = flag;
        fragment.registerButton.setEnabled(fragment.passportValid && fragment.mobileValid && fragment.acceptProtocolBox.isChecked());
    }
}
