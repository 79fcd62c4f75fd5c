// Stand-in for the LemonBubble (hqbubble) library: a small working replacement written from the app's calls.
package com.dialog.hqbubble;

import android.content.Context;

import com.dialog.hqbubble.interfaces.LemonBubbleLifeCycleDelegate;

/**
 * Shortcuts for the bubbles the app shows. The right (success) and error bubbles hide by
 * themselves after AUTO_HIDE_TIME ms; the round progress bubble stays until
 * LemonBubbleView.defaultBubbleView().hide() or the next bubble.
 */
public class LemonBubble {
    public static final int AUTO_HIDE_TIME = 2000;

    public static LemonBubbleInfo getRoundProgressBubbleInfo() {
        return new LemonBubbleInfo();
    }

    public static void showRightAutoHide(Context context, String title) {
        showRightAutoHide(context, title, null);
    }

    public static void showRightAutoHide(Context context, String title, LemonBubbleLifeCycleDelegate delegate) {
        LemonBubbleInfo info = new LemonBubbleInfo().setTitle(title);
        info.autoHideTime = AUTO_HIDE_TIME;
        LemonBubbleView.defaultBubbleView().showBubbleInfo(context, info, delegate);
    }

    public static void showError(Context context, String title, LemonBubbleLifeCycleDelegate delegate) {
        showError(context, title, delegate, AUTO_HIDE_TIME);
    }

    /**
     * autoHideTime: ms until the bubble hides by itself.
     */
    public static void showError(Context context, String title, LemonBubbleLifeCycleDelegate delegate, int autoHideTime) {
        LemonBubbleInfo info = new LemonBubbleInfo().setTitle(title);
        info.autoHideTime = autoHideTime;
        LemonBubbleView.defaultBubbleView().showBubbleInfo(context, info, delegate);
    }
}
