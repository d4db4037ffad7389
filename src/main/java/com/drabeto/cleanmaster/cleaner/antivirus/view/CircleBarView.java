/*
 * Circular progress ring: a full circle in the track colour, with an arc in the progress colour
 * drawn on top. Both arcs start at twelve o'clock and run clockwise. The ring's size is fixed in
 * dp and is not taken from the view's dimensions.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;

public class CircleBarView extends View {

    private Paint trackPaint;
    private Paint progressPaint;
    private float progress;
    private RectF bounds = new RectF();

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getContext().getResources().getColor(R.color.cpu_cool_down_progress_bar_color));
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(MiscUtils.dpToPx(getContext(), 4));

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(getContext().getResources().getColor(R.color.main_bg_color));
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(MiscUtils.dpToPx(getContext(), 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are a fixed 194 dp square, inset on each side by the 4 dp stroke width,
        // whatever the view's actual width and height.
        int bitmapSize = MiscUtils.dpToPx(getContext(), 194);
        int strokeWidth = MiscUtils.dpToPx(getContext(), 4);
        bounds.set(strokeWidth, strokeWidth, bitmapSize - strokeWidth, bitmapSize - strokeWidth);
        // In Canvas angles, 270 degrees is the top of the circle.
        canvas.drawArc(bounds, 270, 360, false, trackPaint);
        // progress is a fraction: 0.25 sweeps 90 degrees clockwise from the top, and 1 draws the
        // full circle.
        canvas.drawArc(bounds, 270, progress * 360, false, progressPaint);
    }


    /**
     * Expects values from 0 to 1; postInvalidate allows calls from a background thread.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }
}
