package com.evredex.bluestack.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayTypeResult$Item {
    @SerializedName("key")
    public String key;
    @SerializedName("name")
    public String name;
    /**
     * The key bussItem fills a list of business entries; parentResult is fixed by the constructor.
     */
    @SerializedName("bussItem")
    public List<PayTypeResult$BussItem> bussItemList;
    final PayTypeResult parentResult;

    public PayTypeResult$Item(PayTypeResult parentResult0) {
        parentResult = parentResult0;
    }
}
