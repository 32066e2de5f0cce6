/*
 * Parameters for querying the available pay methods for a top-up amount and user.
 */
package com.evredex.bluestack.entity.request;

/**
 * 查询支付方式列表参数
 * 
 */
public class PayTypeListRequest {

    /**
     * service and type have getters but no setters, so every instance carries query_pay_mode and
     * type 2.
     */
    private String service = "query_pay_mode";

    /** 充值金额 */
    private String balance;

    /** 用户名 */
    private String username;

    /**
     * type=2
     */
    private String type = "2";

    /** 时间戳 */
    private String time;

    /**
     * partner stays 0 when setPartner is never called.
     */
    private int partner = 0;

    public String getBalance() {
        return balance;
    }

    public int getPartner() {
        return partner;
    }

    public String getService() {
        return service;
    }

    /**
     * time is a caller-supplied string that nothing here fills in, so it stays null until setTime
     * runs.
     */
    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    /**
     * 
     * setBalance()   充值金额
     *
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setPartner(int partner) {
        this.partner = partner;
    }

    /**
     * 
     * setTime() 时间戳
     *
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 
     * setUsername()  用户名
     *
     */
    public void setUsername(String username) {
        this.username = username;
    }
}
