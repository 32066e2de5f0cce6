/*
 * Handles the coupon list reply for RechargeActiviy. The JSON is parsed through a type token into
 * BaseInfo; on success the result list is stored on the activity, which then picks a coupon
 * through getMaxCouponItem and updates the deduction. A failed reply goes to the activity's error
 * dialog with the server's message id and text.
 */
package com.evredex.bluestack.ui;

import com.google.gson.Gson;
import com.evredex.bluestack.callback.INetListener;
import com.evredex.bluestack.entity.BaseInfo;
import com.evredex.bluestack.entity.CouponInfo;
import com.evredex.bluestack.util.LogUtil;

import java.util.ArrayList;

final class CouponListListener extends INetListener
{

    final RechargeActiviy activity;

    CouponListListener(RechargeActiviy activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	
    public final void onResponse(String data)
    {
        Gson gson = new Gson();
        BaseInfo baseInfo = gson.fromJson(data, new CouponTypeToken(this).getType());
        if(baseInfo.isSuccess())
        {
            LogUtil.d("\u83B7\u53D6\u4EE3\u91D1\u5238\u6210\u529F");
            activity.coupons = (ArrayList)baseInfo.getResult();
            CouponInfo couponItem = activity.getMaxCouponItem();
            // When getMaxCouponItem returns null, the current selection and deduction are left as
            // they were.
            if(couponItem != null)
            {
                activity.selectedCoupon = couponItem;
                activity.updateCouponDeduction();
            }
        } else
        {
            activity.showErrorDialog(baseInfo.getMsgId(), baseInfo.getMsg());
        }
    }
}
