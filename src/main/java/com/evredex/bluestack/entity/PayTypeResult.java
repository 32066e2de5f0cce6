/*
 * Gson target for the pay-method query reply: a result status plus a list of items. Each item
 * carries business entries, each business entry holds one activity block, and each activity block
 * holds a list of rules. The nested types also keep a final parentResult reference that only their
 * constructors set.
 */
package com.evredex.bluestack.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 对应查询支付方式的网络请求数据
 */
public class PayTypeResult {

   @SerializedName("result")
   public Result result;

   @SerializedName("items")
   public List<Item> payItemList;

   public PayTypeResult() {
      super();
   }

   public static class Item {
      @SerializedName("key")
      public String key;
      @SerializedName("name")
      public String name;
      @SerializedName("bussItem")
      public List<BussItem> bussItemList;
      final PayTypeResult parentResult;

      public Item(PayTypeResult parentResult) {
         this.parentResult = parentResult;
      }
   }

   public static class BussItem {
      @SerializedName("key")
      public String key;
      @SerializedName("name")
      public String name;
      @SerializedName("actItem")
      public ActItem actItem;
      final PayTypeResult parentResult;

      public BussItem(PayTypeResult parentResult) {
         this.parentResult = parentResult;
      }
   }

   public static class ActItem {
      @SerializedName("state")
      public int state;
      /**
       * expire stays a raw string; no date parsing happens here.
       */
      @SerializedName("expire")
      public String expire;
      @SerializedName("rule")
      public List<RuleItem> ruleList;
      final PayTypeResult parentResult;

      public ActItem(PayTypeResult parentResult) {
         this.parentResult = parentResult;
      }
   }

   public static class Result {
      public int code;
      public String msg;
      final PayTypeResult parentResult;

      public Result(PayTypeResult parentResult) {
         this.parentResult = parentResult;
         // Starts code at -1, so an instance built through this constructor holds -1 rather than 0
         // until a value is assigned.
         code = -1;
      }
   }

   /**
    * Declares no fields, so any rule objects in the reply deserialize to empty instances.
    */
   public static class RuleItem {
   }
}
