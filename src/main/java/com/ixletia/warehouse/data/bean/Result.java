package com.ixletia.warehouse.data.bean;

/**
 * The gateway's reply envelope. status 1 means success; otherwise message is the text to show.
 * data holds the rows of a query and is absent for execsql, which reports rows_affected instead.
 */
public class Result<T> {
    private int status;
    private String message;
    private int rows_affected;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRows_affected() {
        return rows_affected;
    }

    public void setRows_affected(int rows_affected) {
        this.rows_affected = rows_affected;
    }

    public T getData() {
        return data;
    }
}
