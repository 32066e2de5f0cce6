/*
 * Login tab of LoginActiviy. One container shows either the account/password view or the mobile
 * quick-login view, swapped on request, and the tab can open ForgetPwdActivity.
 */
package com.evredex.bluestack.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evredex.bluestack.ui.base.BaseActivity;
import com.evredex.bluestack.ui.base.BaseFragment;
import com.evredex.bluestack.ui.view.MobileLoginView;
import com.evredex.bluestack.ui.view.PassportLoginView;

public class LoginFragment extends BaseFragment  {
	private LinearLayout container;
	private PassportLoginView passportView;
	private MobileLoginView mobileView;
	
	private Handler handler = new LoginFragmentHandler(this);
	
	public LoginFragment(BaseActivity baseActivity) {
		super(baseActivity);
	}

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them.
	 */
	public LoginFragment() {
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(findResLayoutId("bs_fragment_login"), null);
	}
	
	public void gotoForgetPwdActivity(){
		Intent intent = new Intent();
		intent.setClass(baseActivity, ForgetPwdActivity.class);
		startActivityForResult(intent, 1);
	}
	
	public void gotoMobileQuickLogin(){
		// Each view is built once and reused, so its state survives switching back and forth. The
		// container holds only one view at a time.
		container.removeAllViews();
		if (mobileView == null) {
			mobileView = new MobileLoginView(baseActivity,this);
		}
		container.addView(mobileView);
	}
	
	public void gotoPassportLogin(){
		container.removeAllViews();
		if (passportView == null) {
			passportView = new PassportLoginView(baseActivity,this);
		}
		container.addView(passportView);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	@Override
	protected void initView(View view) {
		container = (LinearLayout)view.findViewById(findViewResId("login_container"));
		// The account/password view is the first one shown.
		gotoPassportLogin();
	}

}
