/*
 * Parameters for a registration request: the register type plus user name, password, mobile, SMS
 * code and partner, each held in a plain field.
 */
package com.evredex.bluestack.entity.request;

/**
 * 注册对应的网络请求参数
 * 
 */
public class RegisterRequest {

    private String mobile;

    private String partner;

    /**
     * An int that stays 0 when setRegister_type is never called. Nothing here restricts it to
     * known values.
     */
    private int register_type;

    /**
     * sms_yzm holds the SMS verification code.
     */
    private String sms_yzm;

    private String user_name;

    private String user_pwd;

    /**
     * 
     * getMobile()    客户手机号
     *
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * Returns the value given to setPartner, or null until it is called.
     */
    public String getPartner() {
        return partner;
    }

    /**
     * 
     * getRegister_type() 注册方式
     *
     */
    public int getRegister_type() {
        return register_type;
    }

    /**
     * 
     * getSms_yzm()    验证码
     *
     */
    public String getSms_yzm() {
        return sms_yzm;
    }

    /**
     * 
     * getUser_name()   用户名
     *
     */
    public String getUser_name() {
        return user_name;
    }

    /**
     * 
     * getUser_pwd()   密码
     *
     */
    public String getUser_pwd() {
        return user_pwd;
    }

    /**
     * 
     * setMobile()   手机号
     *
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 
     * setPartner()   渠道号
     *
     */
    public void setPartner(String partner) {
        this.partner = partner;
    }

    /**
     * 
     * setRegister_type()    注册类型
     *
     */
    public void setRegister_type(int register_type) {
        this.register_type = register_type;
    }

    /**
     * 
     * setSms_yzm()   验证码
     *
     */
    public void setSms_yzm(String sms_yzm) {
        this.sms_yzm = sms_yzm;
    }

    /**
     * 
     * setUser_name()   用户名
     *
     */
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * 
     * setUser_pwd()    密码
     *
     */
    public void setUser_pwd(String user_pwd) {
        this.user_pwd = user_pwd;
    }

    
}
