/*
 * Holds shared string keys and int status codes; the seven status codes take every value from 0x64
 * to 0x6a once, so any two states can be told apart with ==.
 */
package com.solrerex.sylarim.util;

public class Constants
{
    // IMLogin
    public static final String LOGIN_ERROR = "LOGIN_ERROR";
    public static final String REGIST_ERROR = "REGIST_ERROR";

    public static final String IM_LOGIN = "im_login";
    public static final String IM_LOGOUT = "im_logout";
    public static final String IM_MESSAGING = "im_messaging";
    public static final String IM_STATUS = "im_status";  //im状态

    public static final String AUTO_LOGIN = "auto_login";

    public static final String SP_NAME = "Asmack_IM_SP";
    public static final String USER_NAME = "user_name";
    public static final String REMBER_NAME = "rember_name";
    public static final String PASSWORD = "password";
    public static final String REMBER_PASS = "rember_password";


    // 注册中（正在注册）
    public static final int REGISTING = 0x64;

    // 注册OK（已经注册到服务器）
    public static final int REGISTED = 0x66;

    // 重新连接登录
    public static final int CONNECTING = 0x6a;

    // 登录中
    public static final int LOGINING = 0x65;

    // 已经登录
    public static final int LOGINED = 0x67;

    // 登录失败
    public static final int LOGIN_FAILURE = 0x69;

    // 注册失败
    public static final int REGIST_FAILURE = 0x68;
}
