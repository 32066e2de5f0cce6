/*
 * Parcelable creator for CouponInfo that rebuilds an instance through its package-private Parcel
 * constructor. newArray returns an array whose slots are all null.
 */
package com.evredex.bluestack.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 从Parcel中还原CouponInfo
 */
final class CouponInfoCreator implements Parcelable.Creator<CouponInfo> {

    @Override
    public CouponInfo createFromParcel(Parcel source) {
        return new CouponInfo(source);
    }

    @Override
    public CouponInfo[] newArray(int size) {
        return new CouponInfo[size];
    }
}
