/*
 * Parameters for a login request covering account, SMS-code and mobile logins. login_type selects
 * the mode, and the user name, password, remember flag, partner, SMS code, mobile, IP address and
 * user signature are plain fields.
 */
package com.evredex.bluestack.entity.request;

import com.evredex.bluestack.ui.LoginActiviy;

/**
 * 登陆对应的网络请求参数
 * 
 */
public class LoginRequest {

	/**
	 * Defaults to LoginActiviy.LOGIN_TYPE_ACCOUNT, so a request whose type is never set holds the
	 * account login type.
	 */
	private int login_type = LoginActiviy.LOGIN_TYPE_ACCOUNT;

	private String user_name;

	private String user_pwd;

	/**
	 * An int flag that stays 0 when setIs_remeber is never called.
	 */
	private int is_remeber;

	private String partner;

	private String sms_yzm;

	private String mobile;
	
	/**
	 * ipaddress and usersign are strings stored without formatting or checks.
	 */
	private String ipaddress;

	public String getIpaddress() {
		return ipaddress;
	}

	private String usersign;

	public int getIs_remeber() {
		return is_remeber;
	}

	public int getLogin_type() {
		return login_type;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPartner() {
		return partner;
	}

	public String getSms_yzm() {
		return sms_yzm;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_pwd() {
		return user_pwd;
	}

	public String getUsersign() {
		return usersign;
	}
	
	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}
	
	public void setIs_remeber(int is_remeber) {
		this.is_remeber = is_remeber;
	}

	public void setLogin_type(int login_type) {
		this.login_type = login_type;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public void setSms_yzm(String sms_yzm) {
		this.sms_yzm = sms_yzm;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}

	public void setUsersign(String usersign) {
		this.usersign = usersign;
	}

}
