/* Stand-in for OkGo's Callback (com.lzy.okgo.callback), which no registry serves: turns the
 * OkHttp response into the body and receives the result on the main thread. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * This stub lacks the library's onStart, onFinish and progress callbacks.
 */
public interface Callback<T> {
    /** Runs on the OkHttp worker thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
