/*
 * Draws a ring of radial tick marks: every tick in the background colour, with the share matching
 * the current progress repainted in the progress colour. Sizes and colours come from layout
 * attributes, with built-in defaults. onSizeChanged derives the centre and the two radii from the
 * width, and onDraw paints all background ticks first and the active ones over them. setProgress
 * turns a value into a tick count and schedules a redraw through postInvalidate, so it may be
 * called from any thread.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drabeto.cleanmaster.cleaner.antivirus.R;

public class ArcProgressBar extends View {

  /**
   * One Paint serves both passes; only its colour changes between them.
   */
  private Paint paint;
  private float outerRadius;
  private float innerRadius;
  // view dimensions
  private int center;

  // configurable properties
  private int backgroundColor = 0xFF8D99A1;
  private int progressColor = 0xFFF0724F;
  private int tickCount = 100;
  /**
   * Tick length, stroke width and margin are in pixels; dimension attributes from layout replace
   * them already converted.
   */
  private float tickLength = 40;
  private float strokeWidth = 6;
  private float margin = 20;


  // progress properties
  private int activeTicks;
  /**
   * Progress value that corresponds to a full ring.
   */
  private int maxProgress = 100;

  public ArcProgressBar(Context context) {
    this(context, null);
  }

  public ArcProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Attributes must be read before initPaint, which copies strokeWidth and backgroundColor into
    // the Paint.
    readAttributes(context, attrs);

    initPaint();
  }

  private void initPaint() {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStrokeWidth(strokeWidth);
    paint.setColor(backgroundColor);
  }

  /**
   * Read attributes from layout.xml
   */
  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressBar);

    backgroundColor = attributes.getColor(R.styleable.ArcProgressBar_arcBackgroundColor, backgroundColor);
    progressColor = attributes.getColor(R.styleable.ArcProgressBar_arcProgressColor, progressColor);
    tickCount = attributes.getInteger(R.styleable.ArcProgressBar_arcCount, tickCount);
    tickLength = attributes.getDimension(R.styleable.ArcProgressBar_arcMarkLength, tickLength);
    strokeWidth = attributes.getDimension(R.styleable.ArcProgressBar_arcLineWidth, strokeWidth);
    margin = attributes.getDimension(R.styleable.ArcProgressBar_arcSideMargin, margin);
    maxProgress = attributes.getInteger(R.styleable.ArcProgressBar_arcTotal, maxProgress);

    // recycle hands the TypedArray back to the system, so it must not be touched afterwards.
    attributes.recycle();
  }

  /**
   * Draw the progress on the background
   */

  private void drawProgress(Canvas canvas) {
    paint.setColor(progressColor);

    // draw the active ticks
    float angle = (float) (2 * Math.PI / tickCount);
    // Tick i sits at angle i × 2π / tickCount, measured clockwise from twelve o'clock because x
    // uses sin and y subtracts cos; with 100 ticks they are 3.6 degrees apart.
    for (int i = 0; i < activeTicks; i++) {
      // Each tick runs from innerRadius to outerRadius along its direction. For example, with
      // center 300, margin 20 and length 40, tick 0 spans from y = 60 to y = 20 at x = 300.
      canvas.drawLine(
          center + (float) Math.sin(angle * i) * innerRadius,
          center - (float) Math.cos(angle * i) * innerRadius,
          center + (float) Math.sin(angle * i) * outerRadius,
          center - (float) Math.cos(angle * i) * outerRadius,
          paint
      );
    }
  }

  /**
   * Draw the ticks of the background
   */
  private void drawBackground(Canvas canvas) {
    paint.setColor(backgroundColor);

    // draw all ticks
    float angle = (float) (2 * Math.PI / tickCount);
    for (int i = 0; i < tickCount; i++) {
      canvas.drawLine(
          center + (float) Math.sin(angle * i) * innerRadius,
          center - (float) Math.cos(angle * i) * innerRadius,
          center + (float) Math.sin(angle * i) * outerRadius,
          center - (float) Math.cos(angle * i) * outerRadius,
          paint
      );
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // The order matters: the background pass draws every tick, and the progress pass then
    // overwrites the first activeTicks of them.
    drawBackground(canvas);
    drawProgress(canvas);

  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    MeasureSpec.getMode(widthMeasureSpec);
    MeasureSpec.getMode(heightMeasureSpec);

    // finally, set the dimensions
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    // The view takes exactly the sizes the measure specs offer, whatever their mode.
    setMeasuredDimension(widthSize, heightSize);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // The vertical centre is also taken from the width; for a 600-pixel-wide view, center is 300
    // on both axes.
    center = (int) (w / 2.f);
    outerRadius = center - margin;
    innerRadius = outerRadius - tickLength;

  }

  public void setMaxProgress(int maxProgress) {
    // Does not redraw; the new maximum takes effect on the next setProgress call.
    this.maxProgress = maxProgress;
  }

  public void setProgress(int progress) {
    // Multiplying before the integer division keeps precision. With 100 ticks, progress 57 of 100
    // lights 57 ticks; with 60 ticks, 60 × 57 / 100 = 34 after truncation.
    activeTicks = tickCount * progress / this.maxProgress;
    postInvalidate();
  }
}
