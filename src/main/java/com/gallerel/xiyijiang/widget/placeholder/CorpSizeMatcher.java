/*
 * Computes bounds for a drawable within a clip Rect; the nested factory picks a matcher per
 * drawable and clip.
 */
package com.gallerel.xiyijiang.widget.placeholder;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public interface CorpSizeMatcher {
    Rect getBounds(Drawable drawable, Rect clip);

    abstract class MatcherFactory {
        public abstract CorpSizeMatcher getMatcher(Drawable drawable, Rect clip);
    }
}
