/*
 * A generic envelope that Gson fills for HttpUtils.postUrlWithBaseResponse; T is the data's type,
 * and since error is an int, only 0 is passed on as success.
 */
package com.dorronor.common.utils;

/** The server's answer: {"error":0 or a code,"message":..,"data":..}. */
public class BaseResponse<T> {
    public int error;
    public String message;
    public T data;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
