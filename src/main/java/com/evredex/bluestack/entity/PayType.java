package com.evredex.bluestack.entity;

/**
 * 支付方式常量
 */
public class PayType {

    /** 支付宝支付 */
    public static final String PAYMODE_ALIPAY = "10010";
    /** 支付宝扫码支付 */
    public static final String PAYMODE_ALIPAY_SCAN_QRCODE = "10023";
    /** 微信支付 */
    public static final String PAYMODE_WXPAY = "10022";
    /** 微信扫码支付 */
    public static final String PAYMODE_WXPAY_SCAN_QRCODE = "10025";
}
