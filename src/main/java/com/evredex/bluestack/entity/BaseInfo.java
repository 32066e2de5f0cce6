/*
 * Generic envelope for a server reply, filled by Gson from the keys success, error_code, message
 * and result, with the payload type given by T.
 */
package com.evredex.bluestack.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 对应的网络返回数据的基类
 */
public class BaseInfo<T> {
    /**
     * This is a primitive boolean, so a reply without a success key reads as false.
     */
    @SerializedName("success")
    private boolean success;

    /**
     * Holds the error_code value; the field name msgId differs from its JSON key.
     */
    @SerializedName("error_code")
    private String msgId;
    @SerializedName("message")
    private String msg;

    @SerializedName("result")
    private T result;


    public String getMsg() {
        return msg;
    }

    public String getMsgId() {
        return msgId;
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
