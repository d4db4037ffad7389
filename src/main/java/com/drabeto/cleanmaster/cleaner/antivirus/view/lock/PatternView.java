package com.drabeto.cleanmaster.cleaner.antivirus.view.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.drabeto.cleanmaster.cleaner.antivirus.util.lock.LockSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * A square grid of size x size dots that the user connects with one stroke. The drawn pattern is
 * kept until clearPattern(); getPatternString() gives one digit per cell, '0' + row * size + column.
 */
public class PatternView extends View {

    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    /**
     * Equal by row and column, so contains() finds a cell newly made by Cell.of.
     */
    public static class Cell {
        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return new Cell(row, column);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Matches equals; distinct for every column below 31.
            return row * 31 + column;
        }
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded();

        void onPatternDetected();
    }

    /**
     * getPatternString adds the cell index to '0', so indexes of 10 and up give characters past
     * '9'. E.g. size 4, row 3, column 3 gives '0' + 15, which is '?'.
     */
    private int size = 3;
    private final List<Cell> pattern = new ArrayList<>();
    private DisplayMode displayMode = DisplayMode.Correct;
    private PatternListener listener;
    private boolean inProgress;
    private boolean stealth;
    private boolean tactileFeedback;
    private float touchX;
    private float touchY;
    private Drawable untouchedIcon;
    private Drawable touchedIcon;
    private Drawable errorIcon;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.WHITE);
    }

    /** Reads the grid size and the stealth flag (no trail drawn) of the given lock preference set. */
    public void setPrefType(int prefType) {
        LockSettings settings = new LockSettings(getContext(), prefType);
        stealth = settings.patternStealth;
        setSize(settings.patternSize);
    }

    public void setSize(int size) {
        this.size = size;
        // Cells of the old grid would be meaningless in the new size.
        clearPattern();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setLineColorRes(int colorRes) {
        linePaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    public void setUntouchedIconRes(int drawableRes) {
        untouchedIcon = getResources().getDrawable(drawableRes);
        invalidate();
    }

    public void setTouchedIconRes(int drawableRes) {
        touchedIcon = getResources().getDrawable(drawableRes);
        invalidate();
    }

    public void setErrorIconRes(int drawableRes) {
        errorIcon = getResources().getDrawable(drawableRes);
        invalidate();
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        inProgress = false;
        // A cleared pattern always shows as Correct.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public String getPatternString() {
        StringBuilder sb = new StringBuilder();
        for (Cell cell : pattern) {
            sb.append((char) ('0' + cell.row * size + cell.column));
        }
        return sb.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square on the smaller side; if one side measures 0, the larger is used.
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (side == 0) {
            side = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) size;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) size;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /** The cell whose inner circle (70% of the cell) holds the point, or null. */
    private Cell hitCell(float x, float y) {
        float w = cellWidth();
        float h = cellHeight();
        // Truncation maps points left of or above the padding to index 0 as well, hence the
        // explicit checks below.
        int column = (int) ((x - getPaddingLeft()) / w);
        int row = (int) ((y - getPaddingTop()) / h);
        // A point in the right or bottom padding gives index size and is rejected.
        if (x < getPaddingLeft() || y < getPaddingTop() || column >= size || row >= size) {
            return null;
        }
        // 0.35 of the smaller cell side, e.g. 35 px for a 100 px cell, so the circle spans 70% of
        // it.
        float radius = Math.min(w, h) * 0.35f;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        return dx * dx + dy * dy <= radius * radius ? Cell.of(row, column) : null;
    }

    private void addCell(Cell cell) {
        if (pattern.isEmpty()) {
            inProgress = true;
            if (listener != null) {
                listener.onPatternStart();
            }
        } else {
            // A straight stroke over a dot between two cells takes that dot as well
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // Both differences even means the midpoint is a cell. E.g. (0,0) to (2,2) adds (1,1),
            // and (0,0) to (0,2) adds (0,1).
            if ((dRow % 2 == 0) && (dColumn % 2 == 0)) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                if (!pattern.contains(middle)) {
                    // The middle cell gets no haptic feedback and no onPatternCellAdded call of
                    // its own.
                    pattern.add(middle);
                }
            }
        }
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (listener != null) {
            listener.onPatternCellAdded();
        }
    }

    private void detect(float x, float y) {
        Cell cell = hitCell(x, y);
        // Each cell is taken once; going back over it adds nothing.
        if (cell != null && !pattern.contains(cell)) {
            addCell(cell);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a fresh pattern.
                clearPattern();
                detect(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // The batched points are checked too, so a fast stroke does not skip cells between
                // move events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    detect(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                detect(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                detect(event.getX(), event.getY());
                // Cleared before the redraw, so no trailing line to the finger remains.
                inProgress = false;
                // A stroke that touched no cell reports nothing.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Read before clearPattern resets it.
                boolean started = inProgress;
                clearPattern();
                if (started && listener != null) {
                    listener.onPatternCleared();
                }
                break;
            default:
                // Other actions, such as extra pointers, change nothing and cause no redraw.
                return true;
        }
        // The finger position, used for the trailing segment while drawing.
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean wrong = displayMode == DisplayMode.Wrong;
        if (!stealth && !pattern.isEmpty()) {
            linePath.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                if (i == 0) {
                    linePath.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    linePath.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            if (inProgress) {
                linePath.lineTo(touchX, touchY);
            }
            canvas.drawPath(linePath, linePaint);
        }
        // Each dot icon is 40% of the smaller cell side.
        float half = Math.min(cellWidth(), cellHeight()) * 0.2f;
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                // In stealth mode every dot is drawn untouched.
                boolean touched = !stealth && pattern.contains(Cell.of(row, column));
                Drawable icon = untouchedIcon;
                if (touched) {
                    // Wrong mode falls back to the touched icon when no error icon is set.
                    icon = wrong && errorIcon != null ? errorIcon : touchedIcon;
                }
                if (icon != null) {
                    int cx = (int) centerX(column);
                    int cy = (int) centerY(row);
                    icon.setBounds((int) (cx - half), (int) (cy - half), (int) (cx + half), (int) (cy + half));
                    icon.draw(canvas);
                }
            }
        }
    }
}
