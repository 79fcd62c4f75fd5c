package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

/**
 * The server's error answer: its result code, message and data. JsonConvert turns it into JSON
 * and carries it as the message of an IllegalStateException; HttpExceptionUtils reads it back.
 * It is a plain bean, not a Throwable, so that Gson writes only these three fields.
 */
public class HttpErrorException implements Serializable {

    private int code;
    private String info;
    private Object data;

    public HttpErrorException(String info) {
        this.info = info;
    }

    public HttpErrorException(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public HttpErrorException(int code, String info, Object data) {
        this.code = code;
        this.info = info;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
