/*
 * A plain ListView subclass that adds only a context constructor and no behaviour of its own.
 */
package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.widget.ListView;

public class ScrollToListView extends ListView {
    private boolean needToTop;
    public ScrollToListView(Context context) {
        super(context);
    }

}
