/*
 * Single hook that receives whether the account and password group is complete each time that
 * state is reported.
 */
package com.evredex.bluestack.callback;

/**
 * 账号与密码输入完成监听
 */
public interface IPassportGroupListener {

	void passportGroupComplete(boolean complete);
}
