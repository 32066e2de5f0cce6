/*
 * Order record that Gson fills from body, disburseNo and bs_order_no, with the last stored in
 * orderNo. Getters and setters expose each field with no checks.
 */
package com.evredex.bluestack.open;

import com.google.gson.annotations.SerializedName;

/**
 * 订单实体类
 * 
 */
public class OrderResult {
    /**
     * 订单详情
     */
    @SerializedName("body")
    private String body;

    /**
     * 支付单号
     */
    @SerializedName("disburseNo")
    private String disburseNo;

    /**
     * 订单号
     */
    @SerializedName("bs_order_no")
    private String orderNo;

    public String getBody() {
        return body;
    }

    public String getDisburseNo() {
        return disburseNo;
    }

    /**
     * Backed by the JSON key bs_order_no, not orderNo.
     */
    public String getOrderNo() {
        return orderNo;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDisburseNo(String disburseNo) {
        this.disburseNo = disburseNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

}
