/*
 * Shows the password in plain text while a pointer hovers over the reveal button and masks it
 * again when the pointer leaves. Hover events other than enter and exit change nothing.
 */
package com.evredex.bluestack.ui.view;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;

import com.evredex.bluestack.util.LogUtil;

final class PasswordHoverListener implements View.OnHoverListener {
	private final PassportGroup group;

	PasswordHoverListener(PassportGroup group) {
		this.group = group;
	}
	
	@Override
	public final boolean onHover(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
			LogUtil.i("显示密码");
			// HideReturnsTransformationMethod displays the characters as typed, replacing the
			// masking dots.
			group.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
			LogUtil.i("隐藏密码");
			group.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Returning false leaves the hover event unconsumed, so the button's normal hover handling
		// still runs.
		return false;
	}
}
