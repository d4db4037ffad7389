package com.flurry.android;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.flurry.android.analytics.sdk.CloseReason;
import com.flurry.sdk.ScreenType;

/**
 * An overlay shown over other apps through the WindowManager (needs SYSTEM_ALERT_WINDOW). The
 * subclass sets type in its constructor and fills the view in initContent, which show() calls
 * once the subclass is built.
 */
public abstract class BaseOverlayView extends FrameLayout {

    protected ScreenType type;

    private boolean contentDone;

    private boolean shown;

    private boolean closed;

    public BaseOverlayView(Context context) {
        super(context);
    }

    protected abstract void initContent();

    protected void setContentView(int layoutRes) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
    }

    public <T extends View> T findView(Class<T> viewClass, int id) {
        return viewClass.cast(findViewById(id));
    }

    public void show() {
        if (shown || closed) {
            return;
        }
        if (!contentDone) {
            contentDone = true;
            initContent();
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                0, PixelFormat.TRANSLUCENT);
        windowManager().addView(this, params);
        shown = true;
    }

    /** Takes the overlay off the screen for the given reason; it cannot be shown again. */
    public void close(CloseReason reason) {
        closed = true;
        if (shown) {
            shown = false;
            windowManager().removeView(this);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    private WindowManager windowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
