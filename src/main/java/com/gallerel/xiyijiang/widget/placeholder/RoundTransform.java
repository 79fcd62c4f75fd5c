/*
 * Copies a bitmap into a new ARGB bitmap of the same size by filling a rounded rectangle with a
 * shader over the source. The corners are left transparent and the source is recycled.
 */
package com.gallerel.xiyijiang.widget.placeholder;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the image's corners with the given radius in pixels.
 */
public class RoundTransform implements Transformation {

    private final int radius;

    public RoundTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The same radius is used for x and y, so each corner is a quarter circle. A radius of 0
        // copies the image as a plain rectangle.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // The radius is part of the key, so results for different radii are cached apart.
        return "round(radius=" + radius + ")";
    }
}
