/*
 * Resets a password. A MobileGroup supplies the phone number and SMS code, and two fields take the
 * new password. The confirm button posts a ForgetPwdRequest through DataProcessManager, with
 * ForgetPwdResponseListener handling the reply. Views are found by resource name, and both fields
 * report text changes to this activity through ForgetPwdTextWatcher.
 */
package com.evredex.bluestack.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evredex.bluestack.dataflow.DataProcessManager;
import com.evredex.bluestack.entity.SmsType;
import com.evredex.bluestack.entity.request.ForgetPwdRequest;
import com.evredex.bluestack.ui.base.BaseActivity;
import com.evredex.bluestack.ui.view.MobileGroup;
import com.evredex.bluestack.util.Md5Encrypt;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout container;
	EditText passwordEdit;
	EditText confirmEdit;
	View confirmButton;
	
	private MobileGroup mobileGroup;
	
	boolean pwdInputFlag= false;//密码输入框
	boolean confirmInputFlag= false;//确认密码输入框
	@Override
	protected void initView() {
		container = (LinearLayout)findViewById(findViewResId("ll_container"));
		passwordEdit = (EditText)findViewById(findViewResId("et_password"));
		confirmEdit = (EditText)findViewById(findViewResId("et_password_confirm"));
		confirmButton = findViewById(findViewResId("btn_new_password_confirm"));
		
		// The MobileGroup is built in code with the findPwd SMS type and added to the container,
		// filling it.
		mobileGroup = new MobileGroup(this, SmsType.findPwd, new ForgetPwdMobileListener(this));
		container.addView(mobileGroup,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		
		confirmButton.setOnClickListener(this);
		passwordEdit.addTextChangedListener(new ForgetPwdTextWatcher(this));
		confirmEdit.addTextChangedListener(new ForgetPwdTextWatcher(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int themeId = findResId("DialogNotitleBarTheme", "style");
		setTheme(themeId);
		setContentView(findLayoutResId("bs_activity_forget_password"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == findViewResId("btn_new_password_confirm")) {
			String password = passwordEdit.getText().toString();
			String confirm = confirmEdit.getText().toString();
			
			// Mismatched entries stop here with a toast and send nothing. Equal entries, including
			// two empty ones, go on to the request.
			if (!password.equals(confirm)) {
				showToast(getString(findResId("bs_login_tip_password_input_not_same_in_twice", "string")));
				return;
			}
			
			ForgetPwdRequest request = new ForgetPwdRequest();
			request.setMobile(mobileGroup.getMobileNum());
			request.setSms_yzm(mobileGroup.getSmsVerificationCode());
			// Both passwords are sent as MD5 digests rather than plain text; since they matched,
			// the two digests are equal.
			request.setUser_pwd(Md5Encrypt.encrypt(password));
			request.setAgain_user_pwd(Md5Encrypt.encrypt(confirm));
			DataProcessManager.getInstance().postPwdSetting(this, request, new ForgetPwdResponseListener(this));
		}
	}
}
