package com.evredex.bluestack.ui;

import com.evredex.bluestack.callback.IMobileGroupListener;

final class ForgetPwdMobileListener
    implements IMobileGroupListener
{

    private ForgetPwdMobileListener(ForgetPwdActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; it only reaches this package-visible constructor.
     */
    ForgetPwdMobileListener(ForgetPwdActivity activity, byte byte0)
    {
    	this(activity);
    }

    @Override
	public final void mobileGroupComplete(boolean flag)
    {
        // Confirm is enabled only when this flag and confirmInputFlag are both true.
        activity.pwdInputFlag = flag;
        activity.confirmButton.setEnabled(activity.pwdInputFlag && activity.confirmInputFlag);
    }
 
    final ForgetPwdActivity activity;
}
