/*
 * Maps the login and register radio buttons of LoginActiviy to pages 0 and 1 of its view pager.
 * The button ids are resolved by name on each change, and any other checked id leaves the page as
 * it is.
 */
package com.evredex.bluestack.ui;

import android.widget.RadioGroup;

final class LoginTabListener
    implements RadioGroup.OnCheckedChangeListener
{

    final LoginActiviy activity;

    LoginTabListener(LoginActiviy activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if(checkedId == activity.findViewResId("radiobutton_login"))
            activity.viewPager.setCurrentItem(0);
        else
        if(checkedId == activity.findViewResId("radiobutton_register"))
            activity.viewPager.setCurrentItem(1);
    }
}
