/*
 * Parameters for a password reset by phone: the mobile number, the SMS code in sms_yzm, and the
 * new password entered twice. Setters store values as given.
 */
package com.evredex.bluestack.entity.request;

/**
 * 忘记密码请求参数类。
 *    
 */
public class ForgetPwdRequest {

    /**
     * 客户手机号
     */
    private String mobile;

    /**
     * 验证码
     */
    private String sms_yzm;

    /**
     * 密码
     */
    private String user_pwd;

    /**
     * 再次输入密码
     */
    private String again_user_pwd;

    /**
     * Returns the repeated password. No method here compares it with user_pwd, so any match check
     * belongs to the caller.
     */
    public String getAgain_user_pwd() {
        return again_user_pwd;
    }

    /**
     * 
     * getMobile()  客户手机号
     *
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * 
     * getSms_yzm()  验证码
     *
     */
    public String getSms_yzm() {
        return sms_yzm;
    }

    /**
     * 
     * getUser_pwd()  密码
     *
     */
    public String getUser_pwd() {
        return user_pwd;
    }

    /**
     * 
     * setAgain_user_pwd()  再次输入新密码
     *
     */
    public void setAgain_user_pwd(String again_user_pwd) {
        this.again_user_pwd = again_user_pwd;
    }

    /**
     * 
     * setMobile()  客户手机号
     *
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 
     * setSms_yzm()  验证码
     *
     */
    public void setSms_yzm(String sms_yzm) {
        this.sms_yzm = sms_yzm;
    }

    /**
     * 
     * setUser_pwd()   密码
     *
     */
    public void setUser_pwd(String user_pwd) {
        // Stored unchanged; no length or format check is applied here.
        this.user_pwd = user_pwd;
    }

    
}
