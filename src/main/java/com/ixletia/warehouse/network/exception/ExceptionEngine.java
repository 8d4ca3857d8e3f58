/*
 * Turns any Throwable from a request chain into an ApiException with an ErrorType or server code
 * and a user-facing message. RetrofitManager's error function passes every failure here, including
 * the ServerException its own status check throws, so subscribers receive ApiException errors. The
 * checks run in order: HTTP errors, server errors, parsing failures, connection failures, then a
 * catch-all.
 */
package com.ixletia.warehouse.network.exception;

import com.ixletia.warehouse.utils.AppLog;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * Description: 异常处理类
 */

public class ExceptionEngine {

    /**
     * HTTP status codes matched in handleException's switch; no case changes the outcome.
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;


    public static ApiException handleException(Throwable throwable) {
        ApiException ex;
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            ex = new ApiException(throwable, ErrorType.UNKNOWN);
            // Every case, default included, just breaks, so any status (e.g. 404 or 503) leaves
            // the code at UNKNOWN (1000) with the message set below.
            switch (httpException.code()) {
                case UNAUTHORIZED:
                    break;
                case FORBIDDEN:
                    break;
                case NOT_FOUND:
                    break;
                case REQUEST_TIMEOUT:
                    break;
                case GATEWAY_TIMEOUT:
                    break;
                case INTERNAL_SERVER_ERROR:
                    break;
                case BAD_GATEWAY:
                    break;
                case SERVICE_UNAVAILABLE:
                    break;
                default:
                    break;
            }
            ex.setDisplayMessage("网络错误");

        } else if (throwable instanceof ServerException) {
            ServerException resultException = (ServerException) throwable;
            // The server's own status and message pass through unchanged: a reply with status 0
            // and message m yields an ApiException with code 0 showing m.
            ex = new ApiException(resultException, resultException.getCode());
            ex.setDisplayMessage(resultException.getMsg());
        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException) {
            ex = new ApiException(throwable, ErrorType.PARSE_ERROR);
            ex.setDisplayMessage("解析错误");
        } else if (throwable instanceof ConnectException
                || throwable instanceof UnknownHostException
                || throwable instanceof SocketTimeoutException) {
            // Only connection, DNS and timeout failures are logged: first the class name and
            // message, then the built ApiException.
            AppLog.debug("exception class =", throwable.getClass().getSimpleName());
            AppLog.debug("exception message =", throwable.getMessage());
            ex = new ApiException(throwable, ErrorType.NETWORD_ERROR);
            ex.setDisplayMessage("网络连接异常，请检查网络设置");
            AppLog.logExceptionMsg(ex);
        } else {
            // Anything else, such as a NullPointerException in a mapping step, becomes UNKNOWN.
            ex = new ApiException(throwable, ErrorType.UNKNOWN);
            ex.setDisplayMessage("未知错误");
        }
        return ex;
    }

}
