// Stand-in for the LemonBubble (hqbubble) library: a small working replacement written from the app's calls.
package com.dialog.hqbubble.enums;

/**
 * How icon and title are arranged in the bubble.
 */
public enum LemonBubbleLayoutStyle {
    ICON_TOP_TITLE_BOTTOM, ICON_LEFT_TITLE_RIGHT
}
