package com.umeng.message;

/** Stand-in for the Umeng push service's callback of enable/disable (the service is not rebuilt here). */
public interface IUmengCallback
{
  void onSuccess();

  void onFailure(String s, String s1);
}
