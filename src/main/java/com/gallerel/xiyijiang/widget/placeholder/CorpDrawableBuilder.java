package com.gallerel.xiyijiang.widget.placeholder;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Builds placeholder and error drawables for image views: the whole area is filled with a
 * background colour and the icon is drawn in the middle, at its own size or scaled down to fit.
 * The drawable has no size of its own, so it fills whatever view shows it.
 */
public class CorpDrawableBuilder {

    /**
     * Centres the icon at its intrinsic size, shrinking it (keeping its proportions) when it is
     * larger than the area. An icon without a size fills the area.
     */
    private static final CorpSizeMatcher CENTER_INSIDE = new CorpSizeMatcher() {
        @Override
        public Rect getBounds(Drawable drawable, Rect clip) {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            if (w <= 0 || h <= 0) {
                return new Rect(clip);
            }
            float scale = Math.min(1f, Math.min((float) clip.width() / w, (float) clip.height() / h));
            int sw = Math.round(w * scale);
            int sh = Math.round(h * scale);
            int left = clip.left + (clip.width() - sw) / 2;
            int top = clip.top + (clip.height() - sh) / 2;
            return new Rect(left, top, left + sw, top + sh);
        }
    };

    private static final CorpSizeMatcher.MatcherFactory DEFAULT_FACTORY = new CorpSizeMatcher.MatcherFactory() {
        @Override
        public CorpSizeMatcher getMatcher(Drawable drawable, Rect clip) {
            return CENTER_INSIDE;
        }
    };

    public static Drawable build(Drawable icon, int backgroundColor) {
        return new CorpDrawable(icon, backgroundColor, DEFAULT_FACTORY);
    }

    private static class CorpDrawable extends Drawable {
        private final Drawable icon;
        private final int backgroundColor;
        private final CorpSizeMatcher.MatcherFactory factory;

        CorpDrawable(Drawable icon, int backgroundColor, CorpSizeMatcher.MatcherFactory factory) {
            // The icon may be shared with other users of the resource, so this one gets its own
            // copy whose bounds can change freely.
            this.icon = icon == null ? null : icon.mutate();
            this.backgroundColor = backgroundColor;
            this.factory = factory;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            if (icon != null) {
                icon.setBounds(factory.getMatcher(icon, bounds).getBounds(icon, bounds));
            }
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.save();
            canvas.clipRect(getBounds());
            canvas.drawColor(backgroundColor);
            if (icon != null) {
                icon.draw(canvas);
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            if (icon != null) {
                icon.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (icon != null) {
                icon.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
