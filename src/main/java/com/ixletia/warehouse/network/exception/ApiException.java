/*
 * Carries a request failure as a checked exception, and keeps the original throwable as its cause.
 */
package com.ixletia.warehouse.network.exception;

/**
 * Description: 统一的请求异常，code 为 ErrorType 中的类型或服务器返回的状态，displayMessage 为提示给用户的文字
 */

public class ApiException extends Exception {

    private final int code;

    /**
     * Stays null until setDisplayMessage is called, because the constructor never sets it.
     */
    private String displayMessage;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
