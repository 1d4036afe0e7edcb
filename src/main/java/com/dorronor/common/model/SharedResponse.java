/*
 * Reads just the error code and message; Gson skips any other keys in the answer.
 */
package com.dorronor.common.model;

/**
 * An answer whose data isn't read: error "0" is success, message the text to show.
 */
public class SharedResponse {
    public String error;
    public String message;
}
