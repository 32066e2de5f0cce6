/*
 * Pay button listener for RechargeActiviy. It first cancels any running payment, then asks the
 * game, through the static callback listener, to create an order. It passes
 * CONTINUE_PAY_ORDERCREATE and a BSDataPayCallback holding the business key of the chosen pay
 * family, the selected coupon's id and money, and a PayModeCallback for that family.
 */
package com.evredex.bluestack.ui;

import android.view.View;

import com.evredex.bluestack.entity.PayType;
import com.evredex.bluestack.open.BSDataPayCallback;
import com.evredex.bluestack.open.BSGameSdkStatusCode;
import com.evredex.bluestack.util.LogUtil;

final class RechargePayClickListener
    implements View.OnClickListener
{

    final RechargeActiviy activity;

    RechargePayClickListener(RechargeActiviy activity)
    {
        super();
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.cancelPayment();
        LogUtil.i("native\u652f\u4ed8");
        // Scan and native variants share a family: PAYMODE_ALIPAY_SCAN_QRCODE and PAYMODE_ALIPAY
        // both build with PAYMODE_ALIPAY, and the WXPAY pair does the same.
        if(RechargeActiviy.callbackListener != null)
            if(PayType.PAYMODE_ALIPAY_SCAN_QRCODE.equalsIgnoreCase(activity.selectedPayType) || PayType.PAYMODE_ALIPAY.equalsIgnoreCase(activity.selectedPayType))
            {
                // selectedCoupon is dereferenced here, so a coupon must already be selected when
                // the button is clicked.
                RechargeActiviy.callbackListener.callback(BSGameSdkStatusCode.CONTINUE_PAY_ORDERCREATE, new BSDataPayCallback(activity.findBussKey(PayType.PAYMODE_ALIPAY), activity.selectedCoupon.getId(), activity.selectedCoupon.getMoney(), new PayModeCallback(activity, PayType.PAYMODE_ALIPAY)));
            } else
            if(PayType.PAYMODE_WXPAY_SCAN_QRCODE.equalsIgnoreCase(activity.selectedPayType) || PayType.PAYMODE_WXPAY.equalsIgnoreCase(activity.selectedPayType))
            {
                RechargeActiviy.callbackListener.callback(BSGameSdkStatusCode.CONTINUE_PAY_ORDERCREATE, new BSDataPayCallback(activity.findBussKey(PayType.PAYMODE_WXPAY), activity.selectedCoupon.getId(), activity.selectedCoupon.getMoney(), new PayModeCallback(activity, PayType.PAYMODE_WXPAY)));
            } else
            {
                LogUtil.e("native\u652f\u4ed8payMode\u9519\u8bef");
            }
    }
}
