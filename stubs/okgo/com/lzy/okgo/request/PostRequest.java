/* Stand-in for OkGo's PostRequest (com.lzy.okgo.request), which no registry serves: posts its
 * params form-encoded to the url with OkHttp and hands the result to the callback on the main thread. */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest<T> {
    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();
    private Object tag;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> params(String name, String value) {
        form.add(name, value == null ? "" : value);
        return this;
    }

    public void execute(final Callback<T> callback) {
        Request.Builder builder = new Request.Builder().url(url).post(form.build());
        if (tag != null) builder.tag(tag);
        final OkGo okGo = OkGo.getInstance();
        okGo.getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                deliver(call, Response.<T>error(e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    // Any status other than 2xx is an error here; the library fails only 404 and
                    // 5xx and passes other bodies to convertResponse.
                    if (!raw.isSuccessful()) {
                        deliver(call, Response.<T>error(new IOException("HTTP " + raw.code())), false);
                        return;
                    }
                    T body = callback.convertResponse(raw);
                    deliver(call, Response.success(body), true);
                } catch (Throwable t) {
                    deliver(call, Response.<T>error(t), false);
                } finally {
                    raw.close();
                }
            }

            private void deliver(final Call call, final Response<T> response, final boolean success) {
                okGo.getDelivery().post(() -> {
                    if (call.isCanceled()) return;
                    if (success) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                });
            }
        });
    }
}
