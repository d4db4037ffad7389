/*
 * Circular progress indicator sized to the view's width: a dotted ring drawn with a dashed stroke,
 * and a solid rounded arc on top whose sweep follows a percentage. Both arcs start at twelve
 * o'clock and run clockwise.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;

public class MainProgressBarView extends View {

    private Paint dashedPaint;
    private Paint progressPaint;
    private float progress;
    private RectF bounds = new RectF();

    public MainProgressBarView(Context context) {
        this(context, null);
        initPaints(context);
    }

    public MainProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getContext().getResources().getColor(R.color.cpu_cool_down_progress_bar_color));
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(MiscUtils.dpToPx(getContext(), 8));

        // The dash pattern is 1 dp on and 8 dp off with zero phase, giving small dots spaced
        // around the ring.
        DashPathEffect effects = new DashPathEffect(new float[]{MiscUtils.dpToPx(context, 1), MiscUtils.dpToPx(context, 8)}, MiscUtils.dpToPx(context, 0));
        dashedPaint = new Paint();
        dashedPaint.setPathEffect(effects);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setColor(getContext().getResources().getColor(R.color.progress_effect_color));
        dashedPaint.setAntiAlias(true);
        dashedPaint.setStrokeWidth(MiscUtils.dpToPx(getContext(), 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int bitmapSize = getWidth();
        // The width serves as both dimensions, so the ring is a circle at the top of the view. The
        // 8 dp inset keeps the 8 dp progress stroke, which extends 4 dp either side of the path,
        // inside the view.
        int margin = MiscUtils.dpToPx(getContext(), 8);
        bounds.set(margin, margin, bitmapSize - margin, bitmapSize - margin);
        canvas.drawArc(bounds, 270, 360, false, dashedPaint);
        // progress is a percentage: 50 gives 50 × 360 / 100 = 180 degrees.
        canvas.drawArc(bounds, 270, progress * 360 / 100, false, progressPaint);
    }

	/**
	 * Expects values from 0 to 100; the redraw is scheduled through postInvalidate.
	 */
	public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }
}
