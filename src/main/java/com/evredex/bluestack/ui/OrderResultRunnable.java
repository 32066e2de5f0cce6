/*
 * Runs the next payment step once an OrderResult has come back through PayModeCallback. If
 * verifyOrderResult accepts it, the order number is stored as payNote. With no pay type selected,
 * the status poll starts at once. Otherwise the body is handed to the native pay app for
 * PAYMODE_ALIPAY or PAYMODE_WXPAY, or it is drawn as a QR code popup that then starts the poll.
 */
package com.evredex.bluestack.ui;

import android.text.TextUtils;

import com.evredex.bluestack.entity.PayType;
import com.evredex.bluestack.open.OrderResult;
import com.evredex.bluestack.util.LogUtil;

final class OrderResultRunnable
    implements Runnable
{

    final PayModeCallback payCallback;
    final OrderResult orderResult;

    OrderResultRunnable(PayModeCallback callback, OrderResult orderResult)
    {
        super();
        payCallback = callback;
        this.orderResult = orderResult;
    }

    
    public final void run()
    {
        if(payCallback.activity.verifyOrderResult(orderResult))
        {
            // payNote has to be set before any poll starts, because PayResultPollThread sends its
            // queries with it.
            payCallback.activity.payNote = orderResult.getOrderNo();
            if(payCallback.activity.selectedPayType == null)
            {
                payCallback.activity.queryPayResultLoop(true);
            } else
            {
                String payData = orderResult.getBody();
                String disPurseNo = orderResult.getDisburseNo();
                // An empty body ends the step with only a log entry, so no payment and no poll is
                // started.
                if(TextUtils.isEmpty(payData))
                {
                    LogUtil.e("cp\u8FD4\u56DEbody\u4E3A\u7A7A");
                } else
                {
                    // An empty disburse number is only logged; the flow goes on and still passes
                    // it to uploadeLog.
                    if(TextUtils.isEmpty(disPurseNo))
                    {
                        LogUtil.e("cp\u8FD4\u56DEdisburseNo\u4E3A\u7A7A");
                    }
                    payCallback.activity.uploadeLog(disPurseNo);
                    if(PayType.PAYMODE_ALIPAY.equalsIgnoreCase(payCallback.activity.selectedPayType))
                        payCallback.activity.payByNativeApp(PayType.PAYMODE_ALIPAY, payData);
                    else
                    if(PayType.PAYMODE_ALIPAY_SCAN_QRCODE.equalsIgnoreCase(payCallback.activity.selectedPayType))
                    {
                        payCallback.activity.qrPopup = payCallback.activity.popupQRCodeWindow(payData);
                        // A null popup skips both the flag reset and the poll.
                        if(payCallback.activity.qrPopup != null)
                        {
                            // The popup drops down from the confirm button, shifted left by one
                            // dimension resource and up by the popup height resource for the
                            // Alipay variant.
                            payCallback.activity.qrPopup.showAsDropDown(payCallback.activity.findViewById(payCallback.activity.findViewResId("btn_pay_confirm")), -payCallback.activity.getResources().getDimensionPixelOffset(payCallback.activity.findResId("bs_margin_17.5", "dimen")), -payCallback.activity.getResources().getDimensionPixelOffset(payCallback.activity.findResId("bs_recharge_frame_qrcode_popupwindow_alipay_height", "dimen")));
                            // PayResultPollThread stops without any callback when it finds
                            // payCancelled set, so the flag is cleared before the poll starts.
                            payCallback.activity.payCancelled = false;
                            payCallback.activity.queryPayResultLoop(false);
                        }
                    } else
                    if(PayType.PAYMODE_WXPAY.equalsIgnoreCase(payCallback.activity.selectedPayType))
                        payCallback.activity.payByNativeApp(PayType.PAYMODE_WXPAY, payData);
                    else
                    if(PayType.PAYMODE_WXPAY_SCAN_QRCODE.equalsIgnoreCase(payCallback.activity.selectedPayType))
                    {
                        payCallback.activity.qrPopup = payCallback.activity.popupQRCodeWindow(payData);
                        if(payCallback.activity.qrPopup != null)
                        {
                            payCallback.activity.qrPopup.showAsDropDown(payCallback.activity.findViewById(payCallback.activity.findViewResId("btn_pay_confirm")), -payCallback.activity.getResources().getDimensionPixelOffset(payCallback.activity.findResId("bs_margin_17.5", "dimen")), -payCallback.activity.getResources().getDimensionPixelOffset(payCallback.activity.findResId("bs_recharge_frame_qrcode_popupwindow_wxpay_height", "dimen")));
                            payCallback.activity.payCancelled = false;
                            payCallback.activity.queryPayResultLoop(false);
                        }
                    }
                }
            }
        }
    }
}
