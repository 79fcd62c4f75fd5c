/*
 * Single-method interface for drawing onto a Canvas at a given alpha value.
 */
package com.dialog.lemondialog.interfaces;

import android.graphics.Canvas;

public interface LemonPaintContext {
    void paint(Canvas canvas, float alpha);
}
