/*
 * Callback that receives the position a RecyclerView snapped to.
 */
package com.gallerel.xiyijiang.widget.adapter.multisnaprecyclerview;

/**
 * RecyclerView 滑动对齐监听器
 */
public interface OnSnapListener {
    void snapped(int position);
}
