// Stand-in for the OkGo library: a small working replacement written from the app's calls.
package com.lzy.okgo.request;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * The base of a request: address, tag and params, set in a chain, then execute(callback) sends
 * it through OkHttp. The body is converted by the callback on the background thread, and the
 * callback hears of the outcome on the main thread. A call cancelled by its tag gives its
 * callback only onFinish.
 *
 * With the system property "backend" set (e.g. http://127.0.0.1:8080), the address's scheme,
 * host and port are replaced by that base, keeping its path and query.
 */
public abstract class Request<T, R extends Request> {

    protected String url;
    protected Object tag;
    protected HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, long value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, boolean value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    /** Builds the OkHttp request for the (already redirected) address. */
    protected abstract okhttp3.Request generateRequest(HttpUrl httpUrl, AbsCallback<T> callback);

    /** The address after the "backend" setting is applied. */
    protected HttpUrl targetUrl() {
        HttpUrl original = HttpUrl.get(url);
        String backend = System.getProperty("backend");
        if (backend == null || backend.trim().isEmpty()) {
            return original;
        }
        HttpUrl base = HttpUrl.get(backend.trim());
        return original.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();
    }

    public void execute(final AbsCallback<T> callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onStart(this);
        } else {
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onStart(Request.this);
                }
            });
        }

        okhttp3.Request request;
        try {
            request = generateRequest(targetUrl(), callback);
        } catch (final Exception e) {
            deliverError(callback, e);
            return;
        }

        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    deliverFinish(callback);
                } else {
                    deliverError(callback, e);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                if (!response.isSuccessful()) {
                    int code = response.code();
                    response.close();
                    deliverError(callback, new IllegalStateException("服务器响应码 " + code));
                    return;
                }
                final T body;
                try {
                    body = callback.convertResponse(response);
                } catch (Throwable t) {
                    response.close();
                    if (call.isCanceled()) {
                        deliverFinish(callback);
                    } else {
                        deliverError(callback, t);
                    }
                    return;
                }
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onSuccess(Response.success(body));
                        } finally {
                            callback.onFinish();
                        }
                    }
                });
            }
        });
    }

    private void deliverError(final AbsCallback<T> callback, final Throwable t) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onError(Response.<T>error(t));
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    private void deliverFinish(final AbsCallback<T> callback) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
            }
        });
    }
}
