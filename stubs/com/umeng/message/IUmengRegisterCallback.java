package com.umeng.message;

/** Stand-in for the Umeng push service's registration callback (the service is not rebuilt here). */
public interface IUmengRegisterCallback
{
  void onSuccess(String deviceToken);

  void onFailure(String s, String s1);
}
