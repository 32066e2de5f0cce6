/*
 * Gson fills status from the JSON field of that name; it stays null if the field is absent.
 */
package com.evredex.bluestack.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 订单查询结果：status 5 支付成功；3、6、7 支付失败；其它为未支付
 */
public class OrderQueryResult {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
