/*
 * Single hook that receives whether the mobile number and code group is complete each time that
 * state is reported.
 */
package com.evredex.bluestack.callback;

/**
 * 手机号与验证码输入完成监听
 */
public interface IMobileGroupListener {

	void mobileGroupComplete(boolean complete);
}
