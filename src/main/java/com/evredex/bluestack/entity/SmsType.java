/*
 * The flow an SMS code is requested for: registration, quick login or password recovery.
 */
package com.evredex.bluestack.entity;

/**
 * 短信验证码类型
 */
public enum SmsType {
	register, fastLogin, findPwd
}
