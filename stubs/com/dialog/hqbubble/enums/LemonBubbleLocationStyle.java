// Stand-in for the LemonBubble (hqbubble) library: a small working replacement written from the app's calls.
package com.dialog.hqbubble.enums;

/**
 * Where the bubble sits on the screen.
 */
public enum LemonBubbleLocationStyle {
    CENTER, BOTTOM
}
