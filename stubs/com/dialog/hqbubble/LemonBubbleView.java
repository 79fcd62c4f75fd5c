// Stand-in for the LemonBubble (hqbubble) library: a small working replacement written from the app's calls.
package com.dialog.hqbubble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.dialog.hqbubble.enums.LemonBubbleLocationStyle;
import com.dialog.hqbubble.interfaces.LemonBubbleLifeCycleDelegate;

/**
 * The one bubble on screen, shown as a Toast with the info's title. An auto-hiding bubble hides
 * through a Handler on the main looper; hiding (also when a new bubble replaces the current one)
 * calls willHide and alreadyHide on the current bubble's delegate.
 */
public class LemonBubbleView {
    private static LemonBubbleView defaultView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private Toast toast;
    private LemonBubbleInfo currentInfo;
    private LemonBubbleLifeCycleDelegate delegate;

    public static LemonBubbleView defaultBubbleView() {
        if (defaultView == null) {
            defaultView = new LemonBubbleView();
        }
        return defaultView;
    }

    void showBubbleInfo(Context context, LemonBubbleInfo info, LemonBubbleLifeCycleDelegate delegate) {
        hide();
        currentInfo = info;
        this.delegate = delegate;
        if (delegate != null) {
            delegate.willShow(this, info);
        }
        toast = Toast.makeText(context, info.getTitle(),
                info.autoHideTime > 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        if (info.getLocationStyle() == LemonBubbleLocationStyle.CENTER) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
        if (delegate != null) {
            delegate.alreadyShow(this, info);
        }
        if (info.autoHideTime > 0) {
            handler.postDelayed(autoHide, info.autoHideTime);
        }
    }

    public void hide() {
        handler.removeCallbacks(autoHide);
        if (currentInfo == null) {
            return;
        }
        LemonBubbleInfo info = currentInfo;
        LemonBubbleLifeCycleDelegate d = delegate;
        if (d != null) {
            d.willHide(this, info);
        }
        toast.cancel();
        toast = null;
        currentInfo = null;
        delegate = null;
        if (d != null) {
            d.alreadyHide(this, info);
        }
    }
}
