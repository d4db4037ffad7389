/*
 * Flat horizontal progress bar: a background rectangle fills the view, and a second rectangle,
 * drawn from the left, covers the progress share of the width. It starts at 50 of 100.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class OptimizeProgressBar extends View {

    private float maxProgress = 100;
    private float progress = 50;
    private Paint backgroundPaint;
    private RectF backgroundRect;

    private Paint progressPaint;
    private RectF progressRect = null;
    /**
     * The colours are fixed when the object is created, and no setters change them.
     */
    private int progressColor = Color.parseColor("#19BA61");
    private int backgroundColor = Color.parseColor("#ffffff");

    public OptimizeProgressBar(Context context)  {
        this(context, null);
    }

    public OptimizeProgressBar(Context context, AttributeSet attrs)  {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        backgroundRect = new RectF();

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);

        progressRect = new RectF();
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        float width = getWidth();
        float height = getHeight();

        backgroundRect.set(0, 0, width, height);
        canvas.drawRect(backgroundRect, backgroundPaint);

        // Uses float division: for a 300-pixel-wide view, progress 50 of 100 fills 300 × 50 / 100
        // = 150 pixels.
        progressRect.set(0, 0, width * progress / maxProgress, height);
        canvas.drawRect(progressRect, progressPaint);
    }

    public void setMaxProgress(float maxProgress) {
        // Does not redraw; the new maximum appears on the next draw.
        this.maxProgress = maxProgress;
    }

    public void setProgress(float progress) {
        // Values above maxProgress are ignored and the old value stays, while negative values are
        // accepted. invalidate must be called on the UI thread.
        if (progress <= maxProgress) {
            this.progress = progress;
            invalidate();
        }
    }
}
