package com.android.splus.sdk.apiinterface;

/** Stand-in for the Splus channel framework's constants: the order URL a channel may hand to setPexPayUrl. */
public class APIConstants {
    /** Where the BS order is created; the system property splus.pay.vivi.url points it at another server. */
    public static final String PAY_VIVI_URL = System.getProperty("splus.pay.vivi.url", "http://bsapi.bluestacks.cn/bs_api/add_order");
}
