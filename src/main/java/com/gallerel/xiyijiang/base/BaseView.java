/*
 * Contract that requires a layout id and separate hooks for setting up the UI and for loading
 * data.
 */
package com.gallerel.xiyijiang.base;

@SuppressWarnings("ALL")
public interface BaseView {
    int getLayoutId();
    void initUI();
    void initData();
}
