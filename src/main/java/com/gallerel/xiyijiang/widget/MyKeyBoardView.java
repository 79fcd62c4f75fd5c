package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import com.gallerel.xiyijiang.ui.activity.other.ScanWashedMarkActivity;

/**
 * Number keyboard of the wash-mark entry screen. On ScanWashedMarkActivity it registers itself as
 * the screen's key listener, so the confirm key lights up once all four digits are entered and
 * greys out again after a delete.
 */
public class MyKeyBoardView extends NumberKeyBoardView {

    public MyKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof ScanWashedMarkActivity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof ScanWashedMarkActivity) {
            ((ScanWashedMarkActivity) context).setOnKeyListener(new ScanWashedMarkActivity.OnKeyListener() {
                @Override
                public void onKeyListener() {
                    setFlag(true);
                    invalidateAllKeys();
                }

                @Override
                public void onKeyNoListener() {
                    setFlag(false);
                    invalidateAllKeys();
                }
            });
        }
    }
}
