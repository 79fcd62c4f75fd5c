package com.gallerel.xiyijiang.callback;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base callback of the app's OkGo requests. The body is parsed by JsonConvert into the type the
 * subclass names, as in new JsonCallback<LzyResponse<Foo>>() {...}; an answer whose result is not
 * 0 arrives in onError, its exception's message holding the HttpErrorException as JSON (read it
 * with HttpExceptionUtils).
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Type type;

    public JsonCallback() {
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        if (type == null) {
            // T is read from the generic superclass of the (anonymous) subclass.
            Type genType = getClass().getGenericSuperclass();
            type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        }
        JsonConvert<T> convert = new JsonConvert<>(type);
        return convert.convertResponse(response);
    }

    @Override
    public void onError(Response<T> response) {
        Throwable exception = response.getException();
        OkLogger.i("JsonCallback", "onError---->" + (exception == null ? null : exception.toString()));
    }
}
