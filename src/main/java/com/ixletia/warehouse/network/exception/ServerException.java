/*
 * Unchecked exception for an error reply from the server.
 */
package com.ixletia.warehouse.network.exception;

/**
 * Description: 服务器返回的错误，code 为返回的 status，msg 为返回的 message
 */

public class ServerException extends RuntimeException {

    private final int code;

    private final String msg;

    public ServerException(int code, String msg) {
        // Passing msg to super makes getMessage return the same text as getMsg.
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
