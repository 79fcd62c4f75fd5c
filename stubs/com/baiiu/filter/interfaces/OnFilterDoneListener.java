// Stand-in for the DropDownMenu filter library: the result callback, written from the app's calls.
package com.baiiu.filter.interfaces;

/**
 * Called by a menu's drop-down view when an entry is chosen: the menu position, the entry's
 * position in its list, and its text.
 */
public interface OnFilterDoneListener {
    void onFilterDone(int position, int selectposition, String value);
}
