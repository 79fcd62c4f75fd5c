// Stand-in for the DropDownMenu filter library: the adapter that supplies the menus, written from the app's calls.
package com.baiiu.filter.interfaces;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Supplies the menu tabs and the view each one drops down. A null view makes the tab a plain
 * button: tapping it calls DropDownMenu.OnItemClickListener instead of dropping anything down.
 */
public interface MenuAdapter {
    int getMenuCount();

    String getMenuTitle(int position);

    View getView(int position, FrameLayout parentContainer);
}
