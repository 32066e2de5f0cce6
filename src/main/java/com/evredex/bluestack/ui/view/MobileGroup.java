/*
 * Builds the phone-number and SMS-code input block. initView inflates the layout and attaches
 * watchers that report whether the block is complete to an IMobileGroupListener. Tapping send
 * starts the countdown and asks DataProcessManager to send a code whose type string comes from the
 * SmsType. Helper classes in this package use its package-private fields directly:
 * MobileCountdownListener writes mobileNum and locks the controls, MobileInputWatcherListener
 * enables sendSmsView and notifies listener, and MobileSmsResponseListener reports the send
 * result.
 */
package com.evredex.bluestack.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.evredex.bluestack.callback.IMobileGroupListener;
import com.evredex.bluestack.custom.CountdownView;
import com.evredex.bluestack.custom.CustomTextWatcher;
import com.evredex.bluestack.dataflow.DataProcessManager;
import com.evredex.bluestack.entity.SmsType;
import com.evredex.bluestack.ui.base.BaseActivity;
import com.evredex.bluestack.ui.base.BaseView;

public class MobileGroup extends BaseView implements View.OnClickListener {
	EditText mobileNumEdit;
	EditText smsCodeEdit;
	CountdownView sendSmsView;
	/**
	 * Stays empty until MobileCountdownListener.startCountdown copies the field text into it.
	 */
	String mobileNum = "";
	IMobileGroupListener listener;
	CustomTextWatcher mobileNumWatcher;
	private CustomTextWatcher smsCodeWatcher;
	
	private SmsType smsType;
	public static  String SMS_TYPE_REGISTER = "register"; //注册
	public static  String SMS_TYPE_FIND_PWD = "find_pwd"; //重置密码
	public static  String SMS_TYPE_FAST_LOGIN ="fastlogin"; //手机快速登陆
	/**
	 * smsType and listener are assigned only after BaseView's constructor has already run
	 * initView, so both are null during initView.
	 */
	public MobileGroup(BaseActivity baseActivity, SmsType smsType ,IMobileGroupListener listener) {
		super(baseActivity);
		this.smsType  = smsType;
		this.listener = listener;
	}

	@Override
	protected void initView() {
		View inflate = LayoutInflater.from(baseActivity).inflate(
				findLayoutResId("bs_subview_login_mobile_sms"), null);
		// Inflating with a null root and then calling addView with MATCH_PARENT gives the inflated
		// tree explicit layout params.
		addView(inflate, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		mobileNumEdit = (EditText) inflate.findViewById(findViewResId("et_mobile_num"));
		smsCodeEdit = (EditText) inflate.findViewById(findViewResId("et_sms_verification_code"));
		sendSmsView = (CountdownView) inflate.findViewById(findViewResId("btn_send_sms"));
		
		sendSmsView.setOnClickListener(this);
		
		// Both fields use the same listener class, and it reads both fields, so an edit in either
		// one re-checks the whole block.
		mobileNumWatcher = new CustomTextWatcher(new MobileInputWatcherListener(this));
		mobileNumEdit.addTextChangedListener(mobileNumWatcher);
		
		smsCodeWatcher = new CustomTextWatcher(new MobileInputWatcherListener(this));
		smsCodeEdit.addTextChangedListener(smsCodeWatcher);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == findViewResId("btn_send_sms")){
			// The countdown is started before the request. smsSend receives the mobileNum field,
			// which only MobileCountdownListener.startCountdown writes.
			sendSmsView.startCountdown(60,new MobileCountdownListener(this));
			smsSend(mobileNum, smsType);
		}
	}
	
	public String getMobileNum() {
		return mobileNum;
	}
	
	public String getSmsVerificationCode() {
		return smsCodeEdit.getText().toString();
	}

	/**
	 * 发送短信验证码
	 */
	public void smsSend(String mobile,SmsType smsType) {
		// An SmsType other than the three handled here sends an empty type string.
		String type = "";
		if(smsType.equals(SmsType.register)){
			type = MobileGroup.SMS_TYPE_REGISTER ;
		}else if(smsType.equals(SmsType.fastLogin)){
			type = MobileGroup.SMS_TYPE_FAST_LOGIN ;
		}else if(smsType.equals(SmsType.findPwd)){
			type = MobileGroup.SMS_TYPE_FIND_PWD ;
		}
		// The response is handled by MobileSmsResponseListener, which shows a toast or an error
		// dialog on baseActivity.
		DataProcessManager.getInstance().smsSend(baseActivity, mobile,type , new MobileSmsResponseListener(this));
	}

}
