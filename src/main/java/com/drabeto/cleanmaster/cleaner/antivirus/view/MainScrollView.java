/*
 * ScrollView that calls a FlingCallback when the user flings downward hard while the content is
 * already at the top. dispatchTouchEvent records where each gesture starts and feeds every event
 * to a GestureDetector, whose onFling checks direction, position and speed. Normal scrolling is
 * unchanged, because every detector callback returns false and each event still reaches the
 * superclass.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MainScrollView extends ScrollView {

    private FlingCallback callback;

    /**
     * Y of the touch point that the fling direction is measured from. It is reset on each down
     * event and on moves while the view is not at the top.
     */
    private int touchStartY = 0;
    private int lastScrollY;
    private GestureDetector gestureDetector;

    public MainScrollView(Context context) {
        super(context);
        initGestureDetector();
    }

    public MainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initGestureDetector();
    }

    private boolean isAtTop() {
        return getScrollY() == 0;
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                touchStartY = (int) e.getY();
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Requires the finger to end lower than the start point (a downward pull), the
                // view at scroll position 0 and a vertical speed of at least 1000 pixels per
                // second. The callback is optional.
                if (e2 != null && (e2.getY() - touchStartY > 0)
                        && isAtTop() && Math.abs(velocityY) >= 1000f) {
                    if (callback != null) {
                        callback.action();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action  = ev.getAction();

        // While the view is scrolled away from the top, the start point keeps following the
        // finger. Once the top is reached, only movement after that point counts toward a downward
        // pull.
        if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && !isAtTop())) {
            touchStartY = (int) ev.getY();
        }

        // let touch event pass on to onFling callback
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        lastScrollY = t;
    }

    /**
     * Passing null stops the notifications.
     */
    public void setCallback(FlingCallback callback) {
        this.callback = callback;
    }
    
    /**
     * Implemented by the owner to react to a downward fling at the top.
     */
    public interface FlingCallback {
        void action();
    }
}
