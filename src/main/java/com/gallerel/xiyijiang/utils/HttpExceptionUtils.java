/*
 * Turns a failed OkGo response into an HttpErrorException.
 */
package com.gallerel.xiyijiang.utils;

import com.gallerel.xiyijiang.bean.HttpErrorException;
import com.lzy.okgo.model.Response;

public class HttpExceptionUtils {

    private HttpExceptionUtils() {

    }

    public static HttpErrorException getHttpErrorException(Response response) {
        HttpErrorException err = null;
        try {
            // The exception message is expected to be JSON. A null exception or unparsable text
            // falls back to a generic server-error message.
            err = Convert.fromJson(response.getException().getMessage(), HttpErrorException.class);
        } catch (Exception e) {
            err = new HttpErrorException("服务器异常!");
        }
        return err;
    }
}
