package com.evredex.bluestack.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 对应查询支付方式的网络请求数据
 */
public class PayTypeResult {

   @SerializedName("result")
   public PayTypeResult$Result result;

   /**
    * The key items fills payItemList; result fills the nested status object.
    */
   @SerializedName("items")
   public List<PayTypeResult$Item> payItemList;

   public PayTypeResult() {
      super();
   }
}
