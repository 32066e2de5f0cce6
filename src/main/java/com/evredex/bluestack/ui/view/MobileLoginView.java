/*
 * Phone quick-login screen. It inflates its layout and embeds a fastLogin MobileGroup whose
 * completeness toggles loginButton. On login it builds a LoginRequest from the captured number and
 * the typed code and passes it to LoginActiviy.login along with the remember checkbox state. Other
 * taps flip the remember checkbox or ask the LoginFragment to switch to account login.
 */
package com.evredex.bluestack.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.evredex.bluestack.entity.SmsType;
import com.evredex.bluestack.entity.request.LoginRequest;
import com.evredex.bluestack.ui.LoginActiviy;
import com.evredex.bluestack.ui.LoginFragment;
import com.evredex.bluestack.ui.base.BaseActivity;
import com.evredex.bluestack.ui.base.BaseView;

/**
 * 手机号码登陆视图
 */
public class MobileLoginView extends BaseView implements View.OnClickListener {
	private LoginFragment fragment;
	/**
	 * fragment is used only for switching to account login, and it is assigned after initView has
	 * already run.
	 */
	public MobileLoginView(BaseActivity baseActivity, LoginFragment fragment) {
		super(baseActivity);
		this.fragment=fragment;
	}


	public MobileLoginView(BaseActivity baseActivity) {
		super(baseActivity);
	}
	/**
	 * These fields have no initializers, so the values initView assigns during the superclass
	 * constructor are not reset afterwards; loginButton is package-private so
	 * MobileLoginGroupListener can toggle it.
	 */
	Button loginButton;
	private CheckBox rememberCheckBox;
	private LinearLayout container;
	private MobileGroup mobileGroup;
	@Override
	protected void initView() {
		View inflate = LayoutInflater.from(baseActivity).inflate(
				findLayoutResId("bs_view_mobile_quick_login"), null);
		addView(inflate, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loginButton = (Button) inflate.findViewById(findViewResId("btn_login_mobile_quick_login"));
		rememberCheckBox = (CheckBox) inflate.findViewById(findViewResId("checkbox"));
		container = (LinearLayout) inflate.findViewById(findViewResId("ll_container"));
		// The group is placed inside the layout's ll_container, and its listener keeps
		// loginButton's enabled state in step with it.
		mobileGroup=new MobileGroup(baseActivity,SmsType.fastLogin,new MobileLoginGroupListener(this));
		container.addView(mobileGroup,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		loginButton.setOnClickListener(this);
		inflate.findViewById(findViewResId("tv_free_login")).setOnClickListener(this);
		inflate.findViewById(findViewResId("tv_username_login")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == findViewResId("btn_login_mobile_quick_login")) {
			// The host activity must be a LoginActiviy, or this cast throws.
			LoginActiviy activity = (LoginActiviy) baseActivity;
			LoginRequest databean =  new LoginRequest();
			// The number is the one captured when the countdown started, not necessarily the
			// field's current text.
			databean.setMobile(mobileGroup.getMobileNum());
			databean.setSms_yzm(mobileGroup.getSmsVerificationCode());
			databean.setLogin_type(LoginActiviy.LOGIN_TYPE_MOBILE);
			activity.login(databean, rememberCheckBox.isChecked());
		}
		else if(v.getId() == findViewResId("tv_username_login")){
			fragment.gotoPassportLogin();
		}
		else if(v.getId() == findViewResId("tv_free_login")){
			// A tap on tv_free_login flips the same remember checkbox whose state is passed to
			// login.
			rememberCheckBox.setChecked(!rememberCheckBox.isChecked());
		}
	}
	
}
