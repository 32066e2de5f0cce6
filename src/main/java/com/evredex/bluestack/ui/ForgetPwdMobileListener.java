/*
 * Stores whether the mobile input group of ForgetPwdActivity is complete in pwdInputFlag, then
 * enables the confirm button only when both that flag and confirmInputFlag are true.
 */
package com.evredex.bluestack.ui;

import com.evredex.bluestack.callback.IMobileGroupListener;

final class ForgetPwdMobileListener
    implements IMobileGroupListener
{

    ForgetPwdMobileListener(ForgetPwdActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public final void mobileGroupComplete(boolean flag)
    {
        activity.pwdInputFlag = flag;
        activity.confirmButton.setEnabled(activity.pwdInputFlag && activity.confirmInputFlag);
    }
 
    final ForgetPwdActivity activity;
}
