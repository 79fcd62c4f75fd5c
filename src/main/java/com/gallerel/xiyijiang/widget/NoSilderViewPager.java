/*
 * A ViewPager with swiping turned off. While setTouchModel is false, both touch hooks return false
 * without calling the parent; nothing in this class ever sets it to true.
 */
package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSilderViewPager extends ViewPager {
    private boolean setTouchModel = false;

    public NoSilderViewPager(Context context) {
        super(context);
    }

    public NoSilderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return setTouchModel?super.onInterceptTouchEvent(ev):false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return setTouchModel?super.onTouchEvent(ev):false;
    }

    /**
     * Every page change made through this method jumps straight to the page with no smooth-scroll
     * animation.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
