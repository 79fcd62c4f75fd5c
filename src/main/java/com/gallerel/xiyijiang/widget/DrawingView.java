package com.gallerel.xiyijiang.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows a photo scaled to fit and lets the user draw on it with a coloured brush. Strokes are kept
 * in the photo's own coordinates, so undo removes the last one and savePhoto writes the photo with
 * the strokes at its full resolution.
 */
public class DrawingView extends View {

    private Bitmap mBitmap;
    /**
     * Maps photo coordinates to view coordinates; mInverse maps touches back.
     */
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private float mScale = 1f;

    private int mWidth;
    private int mHeight;
    private float mDensity = 1f;
    private float mPenSize = 10;

    private Paint mPaint;
    private Path mPath;
    private Paint mPathPaint;
    private final List<Stroke> mStrokes = Collections.synchronizedList(new ArrayList<Stroke>());
    private float mLastX, mLastY;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializePen();
    }

    public void setWidth(int width) {
        mWidth = width;
        updateMatrix();
    }

    public void setHeight(int height) {
        mHeight = height;
        updateMatrix();
    }

    /**
     * Screen density; the pen size is given in dp and multiplied by it.
     */
    public void setDensity(float density) {
        mDensity = density;
        updatePenWidth();
    }

    public void initializePen() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.RED);
        updatePenWidth();
    }

    public void setPenSize(float size) {
        mPenSize = size;
        updatePenWidth();
    }

    public void setPenColor(int color) {
        mPaint.setColor(color);
    }

    private void updatePenWidth() {
        mPaint.setStrokeWidth(mPenSize * mDensity);
    }

    /**
     * Shows the photo, fitted and centred, and drops the strokes of any earlier photo. A null
     * bitmap leaves an empty canvas.
     */
    public void loadImage(Bitmap bitmap) {
        mBitmap = bitmap;
        mStrokes.clear();
        updateMatrix();
        invalidate();
    }

    private void updateMatrix() {
        mMatrix.reset();
        mScale = 1f;
        int w = mWidth > 0 ? mWidth : getWidth();
        int h = mHeight > 0 ? mHeight : getHeight();
        if (mBitmap != null && w > 0 && h > 0) {
            mScale = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
            float dx = (w - mBitmap.getWidth() * mScale) / 2f;
            float dy = (h - mBitmap.getHeight() * mScale) / 2f;
            mMatrix.setScale(mScale, mScale);
            mMatrix.postTranslate(dx, dy);
        }
        mMatrix.invert(mInverse);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.concat(mMatrix);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        for (Stroke stroke : mStrokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        if (mPath != null) {
            canvas.drawPath(mPath, mPathPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] pt = {event.getX(), event.getY()};
        mInverse.mapPoints(pt);
        float x = pt[0];
        float y = pt[1];
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath = new Path();
                mPath.moveTo(x, y);
                // The stroke keeps the pen as it is now; its width is converted to photo pixels.
                mPathPaint = new Paint(mPaint);
                mPathPaint.setStrokeWidth(mPaint.getStrokeWidth() / mScale);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPath != null) {
                    mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                    mLastX = x;
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPath != null) {
                    mPath.lineTo(x, y);
                    mStrokes.add(new Stroke(mPath, mPathPaint));
                    mPath = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mPath = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Removes the last stroke, if any.
     */
    public void undo() {
        if (!mStrokes.isEmpty()) {
            mStrokes.remove(mStrokes.size() - 1);
            invalidate();
        }
    }

    /**
     * Writes the photo with its strokes as a JPEG to fileName, at the photo's own size. May run
     * off the main thread. Returns false when there is no photo or the file cannot be written.
     */
    public boolean savePhoto(String fileName) {
        Bitmap bitmap = mBitmap;
        if (bitmap == null || bitmap.isRecycled() || fileName == null) {
            return false;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (Stroke stroke : new ArrayList<>(mStrokes)) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            out.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            out.recycle();
        }
    }

    /**
     * Drops the strokes and the reference to the photo; the owner recycles the bitmap.
     */
    public void release() {
        mStrokes.clear();
        mPath = null;
        mBitmap = null;
    }

    private static class Stroke {
        final Path path;
        final Paint paint;

        Stroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }
}
