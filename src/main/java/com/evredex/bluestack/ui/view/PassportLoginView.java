/*
 * Account-and-password login screen. It inflates its layout and embeds a PassportGroup whose
 * completeness toggles loginButton. On login it builds a LoginRequest from the username and the
 * encrypted password and passes it to LoginActiviy.login along with the remember checkbox state.
 * Other taps open password recovery or quick login through the LoginFragment, or flip the remember
 * checkbox.
 */
package com.evredex.bluestack.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.evredex.bluestack.entity.request.LoginRequest;
import com.evredex.bluestack.ui.LoginActiviy;
import com.evredex.bluestack.ui.LoginFragment;
import com.evredex.bluestack.ui.base.BaseActivity;
import com.evredex.bluestack.ui.base.BaseView;

/**
 * 帐号密码登陆界面
 */
public class PassportLoginView extends BaseView implements View.OnClickListener {

	private LoginFragment fragment;
	/**
	 * fragment is needed for the forget-password and quick-login taps, and it is assigned after
	 * initView has already run.
	 */
	public PassportLoginView(BaseActivity baseActivity,LoginFragment fragment) {
		super(baseActivity);
		this.fragment=fragment;
	}
	
	public PassportLoginView(BaseActivity baseActivity) {
		super(baseActivity);
	}
	/**
	 * These fields have no initializers, so the values initView assigns during the superclass
	 * constructor survive; loginButton is package-private so PassportLoginGroupListener can toggle
	 * it.
	 */
	Button loginButton;
	private CheckBox rememberCheckBox;
	private LinearLayout container;
	private PassportGroup passportGroup;
	 
	@Override
	protected void initView() {
		View inflate = LayoutInflater.from(baseActivity).inflate(
				findLayoutResId("bs_view_passport_login"), null);
		addView(inflate,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container = (LinearLayout) inflate.findViewById(findViewResId("ll_container"));
		rememberCheckBox = (CheckBox) inflate.findViewById(findViewResId("checkbox"));
		loginButton = (Button) inflate.findViewById(findViewResId("btn_login_passport"));
		// The group's listener keeps loginButton's enabled state in step with the form's validity.
		passportGroup=new PassportGroup(baseActivity,new PassportLoginGroupListener(this));
		container.addView(passportGroup, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// On this screen, the view named btn_login_mobile_quick_login switches to quick login
		// rather than logging in.
		inflate.findViewById(findViewResId("btn_login_mobile_quick_login")).setOnClickListener(this);
		loginButton.setOnClickListener(this);
		inflate.findViewById(findViewResId("tv_free_login")).setOnClickListener(this);
		inflate.findViewById(findViewResId("tv_forget_password")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == findViewResId("tv_forget_password")) {
			fragment.gotoForgetPwdActivity();
		}
		
		else if (v.getId() == findViewResId("btn_login_passport")) {
			LoginRequest databean =  new LoginRequest();
			databean.setUser_name(passportGroup.getUserName());
			// The password placed in the request is Md5Encrypt's output, not the typed text.
			databean.setUser_pwd(passportGroup.getPassword());
			databean.setLogin_type(LoginActiviy.LOGIN_TYPE_ACCOUNT);
			((LoginActiviy) baseActivity).login(databean, rememberCheckBox.isChecked());
			}
		else if (v.getId() == findViewResId("btn_login_mobile_quick_login")) {
			fragment.gotoMobileQuickLogin();
			}
		else if(v.getId() == findViewResId("tv_free_login")){
			rememberCheckBox.setChecked(!rememberCheckBox.isChecked());
		}
	}

}
