/*
 * Coupon record that Gson fills from the keys id, name, end_time and value, and that Android can
 * pass between components as a Parcelable. writeToParcel and the Parcel constructor must keep the
 * same field order. CREATOR routes unparcelling through CouponInfoCreator to that constructor.
 */
package com.evredex.bluestack.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 公用优惠券信息类
 */
public class CouponInfo implements Parcelable {

    public CouponInfo() {
        super();
    }

    /**
     * Reads in the exact order writeToParcel writes: id, name, value, then end time. Reordering
     * either side shifts every later field.
     */
    CouponInfo(Parcel in) {
        this();
        couponId = in.readString();
        couponName = in.readString();
        couponValue = in.readDouble();
        endTime = in.readString();
    }

    public static final Creator<CouponInfo> CREATOR = new CouponInfoCreator();

    @SerializedName("id")
    private String couponId;
    @SerializedName("name")
    private String couponName;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("value")
    private double couponValue;

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponId);
        dest.writeString(couponName);
        dest.writeDouble(couponValue);
        dest.writeString(endTime);
    }

    public String getEndTime() {
        return endTime;
    }

    // getter / setter begin
    public String getId() {
        // getId/setId, getMoney/setMoney and getName/setName expose couponId, couponValue and
        // couponName under shorter names. The amount comes from the JSON key value.
        return couponId;
    }

    public double getMoney() {
        return couponValue;
    }

    public String getName() {
        return couponName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String couponId) {
        this.couponId = couponId;
    }

    public void setMoney(double couponValue) {
        this.couponValue = couponValue;
    }

    public void setName(String couponName) {
        this.couponName = couponName;
    }
    // getter / setter end

}
