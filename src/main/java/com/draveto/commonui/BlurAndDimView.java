/*
 * Paints a bitmap scaled from a source rectangle into a destination rectangle, outlines that
 * destination with a border paint, then fills a separate dim rectangle using a dim paint.
 */
package com.draveto.commonui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class BlurAndDimView extends View {

    private Bitmap blurredBitmap;
    private Rect destRect;
    private Rect srcRect;
    private Rect dimRect;
    private Paint bitmapPaint;
    private Paint dimPaint;
    private Paint borderPaint;

    public BlurAndDimView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn while no bitmap is held. The order bitmap, border, dim puts the dim
        // fill on top of the other two layers.
        if (blurredBitmap != null) {
            canvas.drawBitmap(blurredBitmap, srcRect, destRect, bitmapPaint);
            canvas.drawRect(destRect, borderPaint);
            canvas.drawRect(dimRect, dimPaint);
        }
    }
}
