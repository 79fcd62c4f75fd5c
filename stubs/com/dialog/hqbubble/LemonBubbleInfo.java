// Stand-in for the LemonBubble (hqbubble) library: a small working replacement written from the app's calls.
package com.dialog.hqbubble;

import android.content.Context;

import com.dialog.hqbubble.enums.LemonBubbleLayoutStyle;
import com.dialog.hqbubble.enums.LemonBubbleLocationStyle;

/**
 * What a bubble shows and where. Size, deviation and layout style are kept but a Toast does not
 * use them; the location picks the Toast gravity.
 */
public class LemonBubbleInfo {
    private String title;
    private LemonBubbleLocationStyle locationStyle = LemonBubbleLocationStyle.CENTER;
    private LemonBubbleLayoutStyle layoutStyle = LemonBubbleLayoutStyle.ICON_TOP_TITLE_BOTTOM;
    private int bubbleWidth;
    private int bubbleHeight;
    private float proportionOfDeviation;
    /** ms until the bubble hides by itself; 0 keeps it until hide(). */
    int autoHideTime;

    public LemonBubbleInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public LemonBubbleInfo setLocationStyle(LemonBubbleLocationStyle locationStyle) {
        this.locationStyle = locationStyle;
        return this;
    }

    public LemonBubbleInfo setLayoutStyle(LemonBubbleLayoutStyle layoutStyle) {
        this.layoutStyle = layoutStyle;
        return this;
    }

    public LemonBubbleInfo setBubbleSize(int width, int height) {
        this.bubbleWidth = width;
        this.bubbleHeight = height;
        return this;
    }

    public LemonBubbleInfo setProportionOfDeviation(float proportionOfDeviation) {
        this.proportionOfDeviation = proportionOfDeviation;
        return this;
    }

    public void show(Context context) {
        LemonBubbleView.defaultBubbleView().showBubbleInfo(context, this, null);
    }

    String getTitle() {
        return title;
    }

    LemonBubbleLocationStyle getLocationStyle() {
        return locationStyle;
    }
}
