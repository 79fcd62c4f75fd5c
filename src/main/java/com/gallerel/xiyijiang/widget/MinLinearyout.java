/*
 * Linear layout whose height is at least a minimum read from its attributes. onMeasure measures
 * only the first child at its natural height and takes the larger of that and the minimum; with no
 * children it measures normally.
 */
package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.gallerel.xiyijiang.R;
import com.lzy.okgo.utils.OkLogger;

// 最小高度 Linearyout
public class MinLinearyout extends LinearLayout {
    /**
     * Set only by the attribute constructor, from the first attribute of the MinLinearyout
     * styleable in pixels with 126 as fallback; the one-argument constructor leaves it at 0.
     */
    private int minHeight;

    public MinLinearyout(Context context) {
        super(context);
    }

    public MinLinearyout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinLinearyout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MinLinearyout);
            minHeight = typedArray.getDimensionPixelSize(0, 126);
            typedArray.recycle();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        OkLogger.i("minHeight" + minHeight);
        int height = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);

            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // An unbounded height lets the child report how tall it wants to be.
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int row = child.getMeasuredHeight();
            // A child of 80 px gives 126 with the default minimum, and a child of 200 px keeps
            // 200.
            height = row > minHeight ? row : minHeight;
            setMeasuredDimension(widthSpec, height);

        }else {
            super.onMeasure(widthSpec, heightSpec);
        }

    }
}
