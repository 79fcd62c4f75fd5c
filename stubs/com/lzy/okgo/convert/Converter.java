// Stand-in for the OkGo library: a small working replacement written from the app's calls.
package com.lzy.okgo.convert;

/**
 * Turns the raw OkHttp response into the result type; runs on the background thread.
 */
public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;
}
