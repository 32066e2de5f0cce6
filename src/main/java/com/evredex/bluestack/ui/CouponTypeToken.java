/*
 * Subclassing TypeToken keeps the generic type BaseInfo<ArrayList<CouponInfo>> available to Gson
 * at runtime. Each instance also carries a CouponListListener alongside that type.
 */
package com.evredex.bluestack.ui;

import com.google.gson.reflect.TypeToken;
import com.evredex.bluestack.entity.BaseInfo;
import com.evredex.bluestack.entity.CouponInfo;

import java.util.ArrayList;

/**
 * 代金券列表返回数据的Gson类型
 */
final class CouponTypeToken extends TypeToken<BaseInfo<ArrayList<CouponInfo>>> {
    final CouponListListener listener;

    CouponTypeToken(CouponListListener listener) {
        this.listener = listener;
    }
}
