// Stand-in for the FlycoTabLayout library: the tab listener, written from the app's calls.
package com.flyco.tablayout.listener;

/**
 * onTabSelect fires when the user taps another tab, onTabReselect when the user taps the current one.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
