// Stand-in for the OkGo library: a small working replacement written from the app's calls.
package com.lzy.okgo.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import okhttp3.ResponseBody;

/**
 * Decodes the body as a Bitmap in the given config. FIT_XY scales it to exactly maxWidth x
 * maxHeight; other scale types shrink it to fit inside them, keeping its shape. A size of 0
 * leaves that side as it is.
 */
public abstract class BitmapCallback extends AbsCallback<Bitmap> {

    private int maxWidth;
    private int maxHeight;
    private Bitmap.Config config;
    private ImageView.ScaleType scaleType;

    public BitmapCallback(int maxWidth, int maxHeight, Bitmap.Config config, ImageView.ScaleType scaleType) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.config = config;
        this.scaleType = scaleType;
    }

    @Override
    public Bitmap convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        byte[] bytes = body.bytes();
        response.close();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int width = options.outWidth;
        int height = options.outHeight;

        // Decode no larger than needed: halve while both sides stay at least the wanted size.
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            while ((maxWidth <= 0 || width / (sampleSize * 2) >= maxWidth)
                    && (maxHeight <= 0 || height / (sampleSize * 2) >= maxHeight)
                    && (maxWidth > 0 || maxHeight > 0)) {
                sampleSize *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IllegalStateException("图片解析失败");
        }

        int targetWidth = bitmap.getWidth();
        int targetHeight = bitmap.getHeight();
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            if (maxWidth > 0) targetWidth = maxWidth;
            if (maxHeight > 0) targetHeight = maxHeight;
        } else {
            float ratio = 1f;
            if (maxWidth > 0 && targetWidth > maxWidth) ratio = Math.min(ratio, (float) maxWidth / targetWidth);
            if (maxHeight > 0 && targetHeight > maxHeight) ratio = Math.min(ratio, (float) maxHeight / targetHeight);
            targetWidth = Math.max(1, Math.round(targetWidth * ratio));
            targetHeight = Math.max(1, Math.round(targetHeight * ratio));
        }
        if (targetWidth != bitmap.getWidth() || targetHeight != bitmap.getHeight()) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }
}
