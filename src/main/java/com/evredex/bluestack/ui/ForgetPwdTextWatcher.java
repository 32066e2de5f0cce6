/*
 * Watches the password fields of ForgetPwdActivity. After any edit it recomputes confirmInputFlag
 * and then enables the confirm button only when that flag and pwdInputFlag are both set.
 */
package com.evredex.bluestack.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ForgetPwdTextWatcher
    implements TextWatcher
{

    final ForgetPwdActivity activity;

    ForgetPwdTextWatcher(ForgetPwdActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public final void afterTextChanged(Editable editable)
    {
        String password = activity.passwordEdit.getText().toString();
        String confirmedPwd = activity.confirmEdit.getText().toString();
        // The rule is a password of 4 to 14 characters with a confirmation of equal length; only
        // the lengths are compared, so "abcd" against "wxyz" sets the flag.
        if(password.length() >= 4 && password.length() <= 14 && confirmedPwd.length() == password.length())
            activity.confirmInputFlag = true;
        else
            activity.confirmInputFlag = false;
        activity.confirmButton.setEnabled(activity.pwdInputFlag && activity.confirmInputFlag);
    }

    @Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }
    @Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
