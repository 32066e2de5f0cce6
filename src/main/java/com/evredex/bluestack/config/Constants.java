/*
 * Builds every server endpoint address once, when the class is first loaded, from a fixed base
 * plus a path suffix. The bs.api.url system property can swap in a different origin for all of
 * them.
 */
package com.evredex.bluestack.config;

/**
 * 网络接口地址
 */
public class Constants {

	/**
	 * 是否为线上环境
	 */
	public static boolean isOnline = true;

	private static final String BS_API = "http://bsapi.example/bs_api";

	/**
	 * These are static finals evaluated at class load, so bs.api.url must be set before Constants
	 * is first touched; a later change to the property has no effect.
	 */
	public static final String LOGIN_PASSPORT = address("bs.api.url", BS_API + "/login");
	public static final String LOGIN_TOKEN_CHECK = address("bs.api.url", BS_API + "/token_check");
	public static final String LOGIN_LOGOUT = address("bs.api.url", BS_API + "/logout");
	public static final String LOGIN_REGISTER = address("bs.api.url", BS_API + "/register");
	public static final String LOGIN_SMS_SEND = address("bs.api.url", BS_API + "/sms_send");
	public static final String LOGIN_PASSWORD_FORGET = address("bs.api.url", BS_API + "/password_forget");
	public static final String RECHARGE_GET_COUPON = address("bs.api.url", BS_API + "/get_coupon");
	public static final String RECHARGE_ORDER_CREATE = address("bs.api.url", BS_API + "/add_order");
	public static final String RECHARGE_ORDER_RESULT_QUERY = address("bs.api.url", BS_API + "/order_query");

	/**
	 * The address literal with its origin (scheme://host[:port]) replaced by the value of the system
	 * property when that is set, e.g. address("sw.pay.url", "http://pay.example/gateway.do") with
	 * sw.pay.url=http://127.0.0.1:18601 gives "http://127.0.0.1:18601/gateway.do".
	 */
	public static String address(String property, String literal) {
		String origin = System.getProperty(property);
		if (origin == null || origin.length() == 0) {
			return literal;
		}
		// Finds the first slash after the scheme's //, which is the start of the path. When the
		// literal has no path, path is -1 and only the origin is returned.
		int path = literal.indexOf('/', literal.indexOf("//") + 2);
		return origin + (path < 0 ? "" : literal.substring(path));
	}
}
