// Stand-in for the app's backend, which can't be had: an error answer {"error":code,"message":...}.
package com.dorronor.server;

public class ApiError extends Exception {
    private static final long serialVersionUID = 1L;

    public static final String BAD_PARAM = "100";
    public static final String NOT_LOGGED_IN = "101";
    public static final String UNKNOWN_API = "404";

    public final String code;

    public ApiError(String code, String message) {
        super(message);
        this.code = code;
    }

    public static ApiError badParam(String message) {
        return new ApiError(BAD_PARAM, message);
    }
}
