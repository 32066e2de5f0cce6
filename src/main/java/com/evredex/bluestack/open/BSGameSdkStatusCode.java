package com.evredex.bluestack.open;

/**
 * 提供给游戏方使用的状态码常量类
 * 
 */
public class BSGameSdkStatusCode {

    /**--- 通用状态码 ---**/

    /** 调用成功 */
    public static final int SUCCESS = 0;

    /** 调用失败 */
    public static final int FAIL = -1;

    /** 无网络 */
    public static final int NO_NETWORK = -2;

    /** 未执行初始化函数 */
    public static final int NO_INIT = -10;

    /** 未登录 */
    public static final int NO_LOGIN = -20;

    /**--- 登陆状态码 ---**/
    /** 用户退出登录 */
    public static final int LOGIN_EXIT = -21;

    /**--- 支付状态码 ---**/

    /** 生成订单失败，请重新支付 */
    public static final int CONTINUE_PAY_ORDERCREATE = -30;
    
    /** 支付已取消 */
    public static final int PAY_CANCEL_BY_USER = -31;
    
    /** 支付超时 */
    public static final int PAY_TIMEOUT = -32;

    /** 用户退出支付界面 */
    public static final int PAY_EXIT = -33;
}
