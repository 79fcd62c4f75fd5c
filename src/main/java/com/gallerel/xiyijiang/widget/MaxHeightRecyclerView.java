/*
 * Recycler view whose height grows with its rows up to a fixed limit. onMeasure measures the first
 * child, multiplies its height by the adapter's item count and caps the result; with no children
 * it measures normally.
 */
package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.gallerel.xiyijiang.utils.DisplayUtils;
import com.lzy.okgo.utils.OkLogger;

// recycleview 设置最大高度
public class MaxHeightRecyclerView extends RecyclerView {
    /**
     * 200 is converted once in each constructor by DisplayUtils.dip2px, and the pixel result is
     * used as the cap.
     */
    private int max_height = 200;


    public MaxHeightRecyclerView(Context context) {
        super(context);
        max_height = DisplayUtils.dip2px(context, max_height);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        max_height = DisplayUtils.dip2px(context, max_height);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        OkLogger.i("max_height" + max_height);
        int height = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // Measured with unbounded height so the row reports its natural height.
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int row = getAdapter().getItemCount();
            // Every row is taken to be as tall as the first, with padding and margins added per
            // row: 3 rows of 48 px with none of these give 144, while 10 rows give 480, which is
            // cut back to the cap.
            height = row * (child.getMeasuredHeight()+getPaddingTop()+getPaddingBottom()+params.topMargin+params.bottomMargin);

            height=height> max_height ? max_height:height;
            setMeasuredDimension(widthSpec, height);

        }else {
            super.onMeasure(widthSpec, heightSpec);
        }

    }
}
