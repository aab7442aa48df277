/*
 * Draws a 270-degree arc with round caps that turns once per second and asks for a redraw after
 * each frame, so it keeps animating for as long as it is drawn.
 */
package com.valmelor.sdk.plugin.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** A spinning arc that shows work in progress. */
public class LoadingIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorColor = 0xFF888888;

    public LoadingIndicator(Context context) {
        this(context, null);
    }

    public LoadingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc fits the smaller side and is inset by one stroke width: a 48 by 48 view gives a
        // stroke of 4.8 and an oval from 4.8 to 43.2.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        // The start angle follows the uptime clock: 250 ms into a second gives 90 degrees.
        float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
        paint.setColor(indicatorColor);
        paint.setStrokeWidth(stroke);
        canvas.drawArc(left, top, left + size - 2 * stroke, top + size - 2 * stroke, start, 270f, false, paint);
        postInvalidateOnAnimation();
    }
}
