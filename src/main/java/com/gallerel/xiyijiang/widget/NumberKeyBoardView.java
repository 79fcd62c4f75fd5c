/*
 * Paints the confirm key in one of two states over the normal keyboard. KeyboardView draws every
 * key first; onDraw then paints over each key whose first code is KEYCODE_DONE, using a background
 * chosen by flag and the key's label or, failing that, its icon, centred. setFlag only stores the
 * state, so the caller must invalidate the keys for the change to show.
 */
package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.gallerel.xiyijiang.R;

/**
 * Number keyboard whose confirm key (code Keyboard.KEYCODE_DONE) is drawn highlighted when the
 * input is complete (setFlag(true), then invalidate) and greyed otherwise.
 */
public class NumberKeyBoardView extends KeyboardView {

    private boolean flag;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 18sp, so the label follows the user's font scale.
        mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * True when the input is complete, so the confirm key shows as active.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes != null && key.codes.length > 0 && key.codes[0] == Keyboard.KEYCODE_DONE) {
                drawDoneKey(canvas, key);
            }
        }
    }

    private void drawDoneKey(Canvas canvas, Keyboard.Key key) {
        // Key coordinates are relative to the keyboard's content area, so the view's padding is
        // added to land exactly on the key KeyboardView drew.
        Rect bounds = new Rect(key.x + getPaddingLeft(), key.y + getPaddingTop(),
                key.x + getPaddingLeft() + key.width, key.y + getPaddingTop() + key.height);
        Drawable bg = getResources().getDrawable(flag ? R.drawable.bg_keyboardview_yes : R.drawable.bg_keyboardview_no);
        bg.setBounds(bounds);
        bg.draw(canvas);
        if (key.label != null) {
            mPaint.setColor(flag ? Color.WHITE : Color.GRAY);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Centres the text vertically: ascent is negative, so with ascent -40 and descent 10
            // the baseline sits 15 px below the key's centre.
            float baseline = bounds.centerY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(key.label.toString(), bounds.centerX(), baseline, mPaint);
        } else if (key.icon != null) {
            int iw = key.icon.getIntrinsicWidth();
            int ih = key.icon.getIntrinsicHeight();
            // The icon is drawn at its intrinsic size and centred, so an icon larger than the key
            // spills past its edges.
            int left = bounds.centerX() - iw / 2;
            int top = bounds.centerY() - ih / 2;
            key.icon.setBounds(left, top, left + iw, top + ih);
            key.icon.draw(canvas);
        }
    }
}
