/*
 * Integer codes 1000 to 1004 that ExceptionEngine puts into ApiException; server errors carry the
 * server's own status instead.
 */
package com.ixletia.warehouse.network.exception;

/**
 * Description: 错误类型
 */

public class ErrorType {
    /**
     * 未知错误
     */
    public static final int UNKNOWN = 1000;
    public static final int LOGIN_TIME_OUT = 1001;
    /**
     * 网络错误
     */
    public static final int NETWORD_ERROR = 1002;
    /**
     * 协议出错
     */
    public static final int HTTP_ERROR = 1003;
    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = 1004;

}
