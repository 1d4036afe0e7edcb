/*
 * Base RxJava subscriber for API calls: each item goes straight to onSuccess, and any error is
 * mapped to a user-facing message before onFailure is called. Subclasses implement only these two
 * callbacks, and completion does nothing.
 */
package com.dorronor.mall.net;

import com.google.gson.JsonSyntaxException;

import io.reactivex.subscribers.DisposableSubscriber;

import java.net.ConnectException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public abstract class AbsApiSubscriber<T> extends DisposableSubscriber<T> {
    private static final String MESSAGE_JSON_ANALYZE_FALL = "数据解析错误";
    private static final String MESSAGE_HTTP_ERROR = "服务器错误";
    private static final String MESSAGE_CONNECTION_ERROR = "网络连接出错，请检查网络！";
    private static final String MESSAGE_HOST_UNKNOWN = "未连接服务器";

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // Stays null for exception types not listed here, so onFailure must accept a null message.
        // HttpException is what Retrofit raises for a non-2xx response.
        String errorMessage = null;
        if (e instanceof JsonSyntaxException) {
            errorMessage = MESSAGE_JSON_ANALYZE_FALL;
        } else if (e instanceof HttpException) {
            errorMessage = MESSAGE_HTTP_ERROR;
        } else if (e instanceof ConnectException) {
            errorMessage = MESSAGE_CONNECTION_ERROR;
        } else if (e instanceof UnknownHostException) {
            errorMessage = MESSAGE_HOST_UNKNOWN;
        }
        e.printStackTrace();
        // If onFailure throws, the exception is caught and logged, so it never escapes the error
        // callback.
        try {
            onFailure(e, errorMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e, String errorMessage);

}
