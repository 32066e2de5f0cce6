/*
 * Caches a coupon row's amount and valid-date views so a reused row needs no fresh view lookup.
 */
package com.evredex.bluestack.ui;

import android.widget.TextView;

/**
 * 代金券列表项的控件缓存
 */
final class CouponViewHolder {
    TextView moneyView;
    TextView validDateView;
}
