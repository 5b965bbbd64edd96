/*
 * A generic envelope that Gson fills from every server reply. The fields are set by name, so the
 * JSON keys must be code, message and data.
 */
package com.alreza.live.data.bean;

/**
 * The server's envelope: code 0 means success and data holds the result.
 */
public class BaseResponse<T> {

    public static final int CODE_OK = 0;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
