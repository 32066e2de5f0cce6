package com.evredex.bluestack.entity;

public class PayTypeResult$Result {
    public int code;
    public String msg;
    final PayTypeResult parentResult;

    public PayTypeResult$Result(PayTypeResult parentResult0) {
        parentResult = parentResult0;
        // Starts at -1 until assigned; the keys are the field names code and msg.
        code = -1;
    }
}
