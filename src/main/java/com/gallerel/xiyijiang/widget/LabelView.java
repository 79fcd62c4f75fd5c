package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Status tag: a TextView drawn inside a tag outline (a point at the left end with a small hole),
 * in the text's own colour. Callers put leading spaces in the text to keep it clear of the hole.
 */
public class LabelView extends TextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w > 0 && h > 0) {
            float inset = mPaint.getStrokeWidth() / 2f;
            float point = h / 3f;
            mPath.reset();
            mPath.moveTo(inset, h / 2f);
            mPath.lineTo(point, inset);
            mPath.lineTo(w - inset, inset);
            mPath.lineTo(w - inset, h - inset);
            mPath.lineTo(point, h - inset);
            mPath.close();
            mPaint.setColor(getCurrentTextColor());
            canvas.drawPath(mPath, mPaint);
            canvas.drawCircle(point, h / 2f, h / 10f, mPaint);
        }
        super.onDraw(canvas);
    }
}
