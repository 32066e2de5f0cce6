/*
 * Bundle of a pay-mode key, the chosen coupon id and amount, and the order-creation listener. All
 * four are fixed in the constructor and have no setters.
 */
package com.evredex.bluestack.open;

import com.evredex.bluestack.config.Config;

public class BSDataPayCallback {
    private String modekey;
    private String couponId;
    private double couponMoney;
    private IBSOrderCreatedListener listener;

    public BSDataPayCallback(String modekey, String couponId,
            double couponMoney,IBSOrderCreatedListener listener) {
        super();
        this.modekey = modekey;
        this.couponId = couponId;
        this.couponMoney = couponMoney;
        this.listener = listener;
    }
    
    /**
     * Reads Config.getChannel() on every call instead of storing it, so it returns the channel
     * current at call time.
     */
    public String getChannelName() {
        return Config.getChannel();
    }


    public String getCouponId() {
        return couponId;
    }

    public double getCouponMoney() {
        return couponMoney;
    }

    public IBSOrderCreatedListener getListener() {
        return listener;
    }

    public String getModekey() {
        return modekey;
    }
    
}
