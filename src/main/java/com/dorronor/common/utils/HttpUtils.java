/*
 * There are three ways to send. postUrl and postUrlWithFile hand back raw JSON text through
 * OnRequestSuccessCallback, postUrlWithBaseResponse parses the answer into a typed BaseResponse
 * through OnRequestSuccess, and postWithObserver returns a Flowable. The callback paths enqueue on
 * one shared OkHttpClient and post every result to the main looper, dismissing the loading dialog
 * first. All of them build their body with formBody or its multipart twin, take the URL and
 * headers from request, and read the answer with readBody, which closes the response and treats a
 * non-2xx status as a failure.
 */
package com.dorronor.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Locale;

import io.reactivex.Flowable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's requests. Every one is a POST to Api.BASE_URL with the fields API (the endpoint path),
 * data (the request JSON, left out when empty) and TOKEN (Api.TOKEN, "" when logged out), with the
 * headers KT-UxLocation and KT-UxCityId. The
 * server answers {"error":"0" or a code,"message":..,"data":..}.
 */
public class HttpUtils {
    /**
     * One client for all calls, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reused for every parse, since a Gson instance can be shared between threads.
     */
    private static final Gson gson = new Gson();

    /**
     * Posts the body to the endpoint. Any answer goes to onSuccess as JSON text (callers check its
     * error); no answer goes to onErrorAnimate. showLoading shows the loading dialog meanwhile.
     */
    public static void postUrl(Context context, String api, String body, boolean showLoading, OnRequestSuccessCallback callback) {
        send(context, api, formBody(api, body), showLoading, callback);
    }

    /** As postUrl, sent as multipart with the file at filePath in the field "file". */
    public static void postUrlWithFile(Context context, String api, String body, String filePath, boolean showLoading, OnRequestSuccessCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("API", api);
        if (!TextUtils.isEmpty(body)) {
            builder.addFormDataPart("data", body);
        }
        // The field order matches formBody: API, then data if present, then TOKEN, then the file.
        builder.addFormDataPart("TOKEN", token());
        File file = new File(filePath);
        // The file is read only when the request is written, so a missing file surfaces as a
        // failure that reaches onErrorAnimate.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        send(context, api, builder.build(), showLoading, callback);
    }

    /**
     * Posts the body and parses the answer into the callback's type argument (a BaseResponse).
     * Error 0 goes to onSuccess; error != 0, no answer or an unreadable one go to onFailure; then
     * onAfter.
     */
    public static <T> void postUrlWithBaseResponse(Context context, String api, String body, boolean showLoading, OnRequestSuccess<BaseResponse<T>> callback) {
        // This works only when the callback's class directly extends OnRequestSuccess with a
        // concrete type, as in new OnRequestSuccess<BaseResponse<AppVersion>>() {}; Gson then gets
        // the full generic type, including the class of data.
        Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (showLoading) {
            ProgressDialogUtil.showProgressDialog(context);
        }
        client.newCall(request(formBody(api, body))).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> {
                    if (showLoading) {
                        ProgressDialogUtil.dismiss(context);
                    }
                    // Network failures reach onFailure with the IOException, followed by onAfter,
                    // both on the main thread.
                    callback.onFailure(e);
                    callback.onAfter();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                BaseResponse<T> result = null;
                Exception failure = null;
                // Parsing runs on the OkHttp thread, so the main thread only receives the finished
                // result.
                try {
                    String json = readBody(response);
                    result = gson.fromJson(json, type);
                    // An empty body makes Gson return null, which is treated as a failure rather
                    // than passed on.
                    if (result == null) {
                        failure = new IOException("empty answer from " + api);
                    } else if (result.error != 0) {
                        // The server's message travels as the exception's message, so onFailure
                        // can show it to the user.
                        failure = new IllegalStateException(result.message);
                    }
                } catch (Exception e) {
                    // Also covers HTTP errors from readBody and JSON that does not match the
                    // expected type.
                    failure = e;
                }
                // Copied into effectively final locals so that the lambda below can capture them.
                BaseResponse<T> answer = result;
                Exception error = failure;
                mainHandler.post(() -> {
                    if (showLoading) {
                        ProgressDialogUtil.dismiss(context);
                    }
                    if (error == null) {
                        callback.onSuccess(api, answer);
                    } else {
                        callback.onFailure(error);
                    }
                    callback.onAfter();
                });
            }
        });
    }

    /**
     * Posts the body when subscribed, on the subscribing thread, and emits the answer's JSON text
     * (whatever its error code); errors when there is no answer.
     */
    public static Flowable<String> postWithObserver(String api, String body) {
        // Nothing runs until subscription, and execute blocks, so subscribe on a background
        // scheduler; this path shows no loading dialog and does not switch to the main thread.
        return Flowable.fromCallable(() -> readBody(client.newCall(request(formBody(api, body))).execute()));
    }

    private static void send(Context context, String api, RequestBody requestBody, boolean showLoading, OnRequestSuccessCallback callback) {
        if (showLoading) {
            ProgressDialogUtil.showProgressDialog(context);
        }
        // Called on the caller's thread, before the request is queued.
        callback.onBeforeAnimate();
        client.newCall(request(requestBody)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mainHandler.post(() -> {
                    if (showLoading) {
                        ProgressDialogUtil.dismiss(context);
                    }
                    callback.onErrorAnimate();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                String json;
                try {
                    json = readBody(response);
                } catch (IOException e) {
                    // A non-2xx status or an unreadable body is handled like a network failure, so
                    // onSuccess never sees it.
                    onFailure(call, e);
                    return;
                }
                mainHandler.post(() -> {
                    if (showLoading) {
                        ProgressDialogUtil.dismiss(context);
                    }
                    callback.onSuccess(api, json);
                });
            }
        });
    }

    private static RequestBody formBody(String api, String body) {
        FormBody.Builder builder = new FormBody.Builder().add("API", api);
        // A null or empty body leaves the data field out entirely rather than sending it empty.
        if (!TextUtils.isEmpty(body)) {
            builder.add("data", body);
        }
        return builder.add("TOKEN", token()).build();
    }

    private static String token() {
        // When logged out, TOKEN is sent as an empty field; it is never left out.
        return Api.TOKEN == null ? "" : Api.TOKEN;
    }

    /** Every request carries the current position and city, as the web pages' cookies do (CookieUtils). */
    private static Request request(RequestBody body) {
        return new Request.Builder().url(Api.BASE_URL).post(body)
                .header("KT-UxLocation", String.format(Locale.US, "%f,%f", Api.LAT, Api.LON))
                .header("KT-UxCityId", Api.CITY_ID == null ? "" : Api.CITY_ID).build();
    }

    /** The answer's text; an HTTP status other than 2xx counts as no answer. */
    private static String readBody(Response response) throws IOException {
        try (Response r = response) {
            if (!r.isSuccessful()) {
                throw new IOException("HTTP " + r.code() + " from " + r.request().url());
            }
            // The body is read fully into a string before try-with-resources closes the response.
            return r.body().string();
        }
    }
}
