/*
 * Builds a registration screen from a passport group (user name and password) and a mobile group
 * (phone and SMS code). It sends their values as one account-type RegisterRequest through the host
 * LoginActiviy. The register button's state is recomputed whenever the agreement checkbox changes,
 * from passportValid, mobileValid and the box. Both flags start false and are package-visible.
 * Tapping the agreement label toggles the box, and the agreement link opens in the system browser.
 */
package com.evredex.bluestack.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.evredex.bluestack.entity.SmsType;
import com.evredex.bluestack.entity.request.RegisterRequest;
import com.evredex.bluestack.ui.base.BaseActivity;
import com.evredex.bluestack.ui.base.BaseFragment;
import com.evredex.bluestack.ui.view.MobileGroup;
import com.evredex.bluestack.ui.view.PassportGroup;
import com.evredex.bluestack.util.CommonUtils;

public class RegisterFragment extends BaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private LinearLayout container;
	private MobileGroup mobileGroup;
	private PassportGroup passportGroup;
	Button registerButton;
	CheckBox acceptProtocolBox;
	boolean passportValid = false;
	boolean mobileValid = false;

	public RegisterFragment(BaseActivity baseActivity) {
		super(baseActivity);
	}

	/**
	 * A public no-argument constructor lets Android re-create the fragment.
	 */
	public RegisterFragment() {
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				findResLayoutId("bs_fragment_register"), null);
		return view;
	}

	@Override
	protected void initView(View view) {
		container = (LinearLayout) view.findViewById(findViewResId("ll_container"));
		acceptProtocolBox = (CheckBox) view.findViewById(findViewResId("checkbox"));
		registerButton = (Button) view.findViewById(findViewResId("btn_register"));
		// Each group gets a listener that holds this fragment.
		mobileGroup = new MobileGroup(baseActivity, SmsType.register, new RegisterMobileListener(this));
		passportGroup = new PassportGroup(baseActivity, new RegisterPassportListener(this));
		// The passport fields appear above the mobile fields because they are added first.
		this.container.addView(passportGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//账号
		this.container.addView(mobileGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//手机号码
		
		view.findViewById(findViewResId("tv_accept_user_protocol")).setOnClickListener(this);
		view.findViewById(findViewResId("tv_user_protocol")).setOnClickListener(this);
		acceptProtocolBox.setOnCheckedChangeListener(this);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == findViewResId("checkbox")) {
			// Runs only when the checkbox changes. For example, with a valid passport but an
			// invalid mobile, checking the box leaves the button disabled.
			registerButton.setEnabled(passportValid && mobileValid &&isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == findViewResId("btn_register")) {
			// The host activity must be a LoginActiviy, or this cast throws ClassCastException.
			LoginActiviy activity = (LoginActiviy) baseActivity;
			RegisterRequest req = new RegisterRequest();
			req.setRegister_type(LoginActiviy.REGISTER_TYPE_ACCOUNT);
			req.setUser_name(passportGroup.getUserName());
			req.setUser_pwd(passportGroup.getPassword());
			req.setMobile(mobileGroup.getMobileNum());
			req.setSms_yzm(mobileGroup.getSmsVerificationCode());
			activity.register(req);
		} else if (v.getId() == findViewResId("tv_accept_user_protocol")) {
			// Toggling the box fires onCheckedChanged, so tapping the label also updates the
			// button.
			acceptProtocolBox.setChecked(!acceptProtocolBox.isChecked());
		} else if (v.getId() == findViewResId("tv_user_protocol")) {
			// Opens the user agreement page in the system browser.
			CommonUtils.jumpSystemBrowser(baseActivity, "http://www.vendor.example/about/user_agreement.html");//查看用户协议
		}
	}
}
