package com.dorronor.common.utils;

/** Callbacks of HttpUtils.postUrl / postUrlWithFile, on the main thread. */
public interface OnRequestSuccessCallback {
    /** The answer's JSON text, whatever its error code (callers read it); url is the endpoint path. */
    void onSuccess(String url, String json);

    /** When the request starts. */
    void onBeforeAnimate();

    /** When the request fails (no answer). */
    void onErrorAnimate();
}
