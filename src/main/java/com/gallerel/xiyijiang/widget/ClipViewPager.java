/*
 * Pager that blocks forward swipes on one chosen page and can stop an outer view group from
 * stealing its drags. onTouchEvent asks the parent set by setNestedpParent to stop intercepting,
 * then consumes left drags while the current item equals the index given to setCount.
 * dispatchTouchEvent records where each touch goes down and comes up, and passes every event on to
 * the pager.
 */
package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lzy.okgo.utils.OkLogger;

public class ClipViewPager extends ViewPager {

    private float downX;
    private float downY;
    private float moveX;
    private float x;
    /**
     * Compared with getCurrentItem, so it is a page index: setCount(3) blocks forward drags on the
     * fourth page.
     */
    private int count;
    private  ViewGroup parent;
    private static final float DISTANCE = 10f;

    public ClipViewPager(Context context) {
        super(context);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if(parent!=null){
            OkLogger.i("on_touch_event","---"+ev.getAction());

            // Sent on every event, so the parent cannot take over a drag the pager has started.
            parent.requestDisallowInterceptTouchEvent(true);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //拿到点击下去的x值
                x = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                //在第count页继续左滑时直接消费事件
                if (moveX - x <= 0 && getCurrentItem() == count)
                    return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float upX = ev.getX();
            float upY = ev.getY();
            if (Math.abs(upX - downX) > DISTANCE || Math.abs(upY - downY) > DISTANCE) {
                return super.dispatchTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Set this before touches arrive; while it is null, the parent's interception is left alone.
     */
    public void setNestedpParent(ViewGroup parent){
        this.parent=parent;
    }
}
