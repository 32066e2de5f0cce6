package com.evredex.bluestack.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayTypeResult$ActItem {
    @SerializedName("state")
    public int state;
    @SerializedName("expire")
    public String expire;
    @SerializedName("rule")
    public List<PayTypeResult$RuleItem> ruleList;
    /**
     * Set only through the constructor and never changed afterwards; the key rule fills ruleList.
     */
    final PayTypeResult parentResult;

    public PayTypeResult$ActItem(PayTypeResult parentResult0) {
        parentResult = parentResult0;
    }
}
