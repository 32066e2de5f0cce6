/*
 * Parameters for uploading an error log: the user, game, channel and SDK version, the log type and
 * text, and a payment number that links the log to a payment. Every field is a String that stays
 * null until its setter runs.
 */
package com.evredex.bluestack.entity.request;

/**
 * 上传错误日志网络请求参数
 * 
 */
public class LogRequest {
    /**
     * Field names here are camelCase, unlike the underscore names used by the other request
     * classes in this package.
     */
    private String userName;
    private String logType;
    private String content;
    private String gameName;
    private String channelName;
    /**
     * Carries the payment's assigned number so a log entry can be matched to that payment.
     */
    private String payNo;
    /**
     * Kept as text; no version parsing or comparison happens here.
     */
    private String sdkVersion;

    /**
     * 
     * getChannelName()  渠道号
     *
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * 
     * getContent()   错误日志内容
     *
     */
    public String getContent() {
        return content;
    }

    /**
     * 
     * getGameName()  游戏名称
     *
     */
    public String getGameName() {
        return gameName;
    }

    /**
     * 
     * getLogType()  错误类型
     *
     */
    public String getLogType() {
        return logType;
    }

    /**
     * 
     * getPayNo()   支付标识分配单号
     *
     */
    public String getPayNo() {
        return payNo;
    }

    /**
     * 
     * getSdkVersion() sdk 版本名
     *
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * 
     * getUserName()    用户名
     *
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 
     * setChannelName()   渠道号
     *
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * 
     * setContent()   错误信息
     *
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 
     * setGameName()  游戏名称
     *
     */
    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * 
     * setLogType()   日志类型
     *
     */
    public void setLogType(String logType) {
        // The setter calls this the log type and the getter calls it the error type; both read and
        // write the same logType field.
        this.logType = logType;
    }

    /**
     * 
     * setPayNo()   支付标识分配单号
     *
     */
    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    /**
     * 
     * setSdkVersion()  sdk版本号
     *
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * 
     * setUserName()   用户名
     *
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }
}
