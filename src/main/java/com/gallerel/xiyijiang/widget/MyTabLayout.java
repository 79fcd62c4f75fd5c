package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * TabLayout that scrolls only when its tabs are too wide for it. When the tabs fit, they share the
 * whole width equally instead of bunching up at the start, as MODE_SCROLLABLE would leave them.
 */
public class MyTabLayout extends TabLayout {

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getTabMode() != MODE_SCROLLABLE || getChildCount() == 0) {
            return;
        }
        ViewGroup strip = (ViewGroup) getChildAt(0);
        int count = strip.getChildCount();
        int available = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (count == 0 || available <= 0 || strip.getMeasuredWidth() >= available) {
            return;
        }
        // The tabs fit: stretch each one to an equal share and measure again.
        int tabWidth = available / count;
        for (int i = 0; i < count; i++) {
            strip.getChildAt(i).setMinimumWidth(tabWidth);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
