// Stand-in for the OkGo library: a small working replacement written from the app's calls.
package com.lzy.okgo.model;

/**
 * How far an upload or a download has got. totalSize is -1 when the length is not known.
 */
public class Progress {

    public long currentSize;
    public long totalSize;
    /** currentSize / totalSize, 0..1 */
    public float fraction;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }

    @Override
    public String toString() {
        return "Progress{currentSize=" + currentSize + ", totalSize=" + totalSize + ", fraction=" + fraction + "}";
    }
}
