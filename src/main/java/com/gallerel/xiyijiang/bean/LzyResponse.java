/*
 * A generic envelope with public fields: a result code, info text, a payload of type T, a system
 * time and an lt value.
 */
package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;
    public long lt;
    public int result;
    public String info;

    public T data;

    public long systemTime;

    /**
     * Prints info under the label msg and leaves out lt. The data part is printed through getData,
     * so T's own toString decides how it looks.
     */
    @Override
    public String toString() {
        return "LzyResponse{" +
                "\n\tresult=" + result +
                "\n\tmsg='" + info + '\'' +
                "\n\tdata=" + getData() +
                "\n\tsystemTime=" + systemTime +
                "\n}";
    }

    public T getData() {
        return data;

    }

    public void setData(T data) {
        this.data = data;
    }


}
