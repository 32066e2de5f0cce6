package com.evredex.bluestack.entity;

import com.google.gson.annotations.SerializedName;

public class PayTypeResult$BussItem {
    @SerializedName("key")
    public String key;
    @SerializedName("name")
    public String name;
    @SerializedName("actItem")
    public PayTypeResult$ActItem actItem;
    /**
     * Fixed by the constructor; the key actItem fills one nested activity, not a list.
     */
    final PayTypeResult parentResult;

    public PayTypeResult$BussItem(PayTypeResult parentResult0) {
        parentResult = parentResult0;
    }
}
