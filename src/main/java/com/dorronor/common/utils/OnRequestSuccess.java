package com.dorronor.common.utils;

/**
 * Callbacks of HttpUtils.postUrlWithBaseResponse, on the main thread. Used as an anonymous
 * subclass (new OnRequestSuccess<BaseResponse<Foo>>() {...}): HttpUtils reads T from the generic
 * superclass to parse the answer.
 */
public abstract class OnRequestSuccess<T> {
    /** An answer with error 0, parsed; url is the endpoint path. */
    public void onSuccess(String url, T data) {
    }

    /** No answer, an answer that can't be parsed, or an answer with error != 0 (its message). */
    public void onFailure(Exception e) {
    }

    /** After onSuccess or onFailure. */
    public void onAfter() {
    }
}
