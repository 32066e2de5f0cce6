/*
 * Account and password input block. initView inflates the layout and fills the username from the
 * LoginActiviy.LOGIN_FILE preference. It then attaches watchers that report whether the form is
 * complete to an IPassportGroupListener, plus a hover listener that reveals the password.
 * getPassword returns Md5Encrypt.encrypt of the typed text, never the raw text.
 */
package com.evredex.bluestack.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evredex.bluestack.callback.IPassportGroupListener;
import com.evredex.bluestack.custom.CustomTextWatcher;
import com.evredex.bluestack.ui.LoginActiviy;
import com.evredex.bluestack.ui.base.BaseActivity;
import com.evredex.bluestack.ui.base.BaseView;
import com.evredex.bluestack.util.Md5Encrypt;

public class PassportGroup extends BaseView {

	 /**
	  * Package-private so PassportInputWatcherListener and PasswordHoverListener can read the
	  * fields and watchers directly.
	  */
	 EditText userNameEdit;
	 EditText passwordEdit;
	 CustomTextWatcher userNameWatcher;
	 CustomTextWatcher passwordWatcher;
	 IPassportGroupListener listener;
	private ImageButton passwordViewButton;

	/**
	 * listener is assigned only after initView has run from BaseView's constructor, so it is null
	 * throughout initView.
	 */
	public PassportGroup(BaseActivity baseActivity, IPassportGroupListener listener) {
		super(baseActivity);
		this.listener = listener;
	}
	
	public String getPassword() {
		return Md5Encrypt.encrypt(passwordEdit.getText().toString());
	}
	
	public String getUserName() {
		return userNameEdit.getText().toString();
	}

	@Override
	protected void initView() {
		View inflate = LayoutInflater.from(baseActivity).inflate(
				findLayoutResId("bs_subview_login_passport_password"), null);
		addView(inflate, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		userNameEdit = (EditText) inflate.findViewById(findViewResId("et_username"));
		passwordEdit = (EditText) inflate.findViewById(findViewResId("et_password"));
		passwordViewButton = (ImageButton) inflate.findViewById(findViewResId("ib_password_view"));
		// Falls back to an empty username when no value has been stored under that key.
		String existUserName =baseActivity.getPreference(LoginActiviy.LOGIN_FILE, LoginActiviy.LOGIN_FILE_USERNAME_KEY, "");
		// The text is set before any watcher is attached, so the prefill triggers no completeness
		// check and never reaches the still-null listener.
		userNameEdit.setText(existUserName);
		userNameWatcher = new CustomTextWatcher(new PassportInputWatcherListener(this));
		userNameEdit.addTextChangedListener(userNameWatcher);
		// Both watchers share one listener class, which reads both, so an edit in either field
		// re-checks the whole form.
		passwordWatcher = new CustomTextWatcher(new PassportInputWatcherListener(this));
		passwordEdit.addTextChangedListener(passwordWatcher);
		
		// Hover events come only from pointing devices such as a mouse or stylus, so touch taps on
		// this button do not reveal the password.
		passwordViewButton.setOnHoverListener(new PasswordHoverListener(this));
	}

}
