/*
 * Shows a battery-optimize cover as a full-screen overlay window, added straight through the
 * WindowManager. It holds a list of scan results that cannot be scrolled, the icon of the current
 * app, and a progress bar that counts down from 100 to 0. Callers build it, call show() to add the
 * window, and call setData() to fill the list and start the countdown. As work goes on,
 * setTopApp(), explosionApp() and setCurrentCompleteProgress() update the screen, and dismiss()
 * cancels the countdown and removes the window. Once dismissed, the cover cannot be shown again.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.adapter.CoverAppAdapter;
import com.drabeto.cleanmaster.cleaner.antivirus.view.explosion.WindowExplosionHelper;

public class BatteryOptimizeCover implements View.OnClickListener {
    private android.content.Context context;
    private android.view.View rootView;
    private android.view.View backButton;
    private android.os.Handler handler;
    private android.widget.ImageView topAppIcon;
    private android.widget.FrameLayout imageContainer;
    private android.animation.ValueAnimator progressAnimator;
    private java.util.ArrayList<com.drabeto.cleanmaster.cleaner.antivirus.bean.ScanResult> items;
    private OptimizeProgressBar progressBar;
    private androidx.recyclerview.widget.RecyclerView recycler;
    private CoverAppAdapter adapter;
    private android.view.WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Set once by dismiss() and never cleared, so it blocks any later show() or dismiss().
     */
    private boolean dismissed = false;
    /**
     * True only while the root view is attached to the window manager.
     */
    private boolean shown;
    private WindowExplosionHelper explosionHelper;

    public BatteryOptimizeCover(android.content.Context ctx) {
        context = ctx;
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one, such as the main thread.
        handler = new android.os.Handler();
        initView();
    }

    private void initView() {
        rootView = android.view.LayoutInflater.from(context)
                .inflate(R.layout.layout_cover_battery_optimize, null);
        // These two calls let the layout extend under the status bar.
        rootView.setFitsSystemWindows(true);
        rootView.setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        backButton = rootView.findViewById(R.id.rl_back);
        backButton.setOnClickListener(this);
        recycler = rootView.findViewById(R.id.rv);
        topAppIcon = rootView.findViewById(R.id.iv_top_app);
        imageContainer = rootView.findViewById(R.id.fl_contain_img);
        progressBar = rootView.findViewById(R.id.opb);
        items = new java.util.ArrayList<com.drabeto.cleanmaster.cleaner.antivirus.bean.ScanResult>();
        adapter = new CoverAppAdapter(items, context);
        // 禁用列表的纵向滑动
        androidx.recyclerview.widget.LinearLayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recycler.setItemAnimator(new CoverItemAnimator());
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        // Uses the application context, so the overlay is not tied to any activity window.
        windowManager = (android.view.WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        initLayoutParams();
        // The cast needs the inflated layout root to be a ViewGroup; the explosion effect draws
        // inside it.
        explosionHelper = WindowExplosionHelper.attachToContainer((android.view.ViewGroup) rootView, context);
    }

    private void initLayoutParams() {
        // On API 26 and above, apps must use TYPE_APPLICATION_OVERLAY because TYPE_PHONE is no
        // longer allowed there; both types need the overlay permission.
        int type = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        int flags = android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | android.view.WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN | android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams = new android.view.WindowManager.LayoutParams(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT, type, flags, android.graphics.PixelFormat.TRANSLUCENT);
        layoutParams.screenOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void dismiss() {
        if (dismissed) {
            return;
        }
        // The flag is set before removal, so a second call returns early even if the removal
        // throws.
        dismissed = true;
        finish();
        try {
            if (windowManager != null) {
                // Throws if the view was never attached, for example when show() failed; the catch
                // absorbs that.
                windowManager.removeViewImmediate(rootView);
                shown = false;
                // shown 置 false
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void explosionApp(String pkg) {
        final android.widget.ImageView imageView = new android.widget.ImageView(context);
        android.graphics.drawable.Drawable drawable = com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils.getPackageIcon(context, pkg);
        // Falls back to the system default app icon when no icon is found for the package.
        imageView.setImageDrawable(drawable == null ? context.getResources().getDrawable(android.R.drawable.sym_def_app_icon) : drawable);
        final android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout
                .LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        imageContainer.addView(imageView, params);
        // post() runs the explosion after the new view has been laid out and has a size, and hides
        // the static top icon at the same moment.
        imageContainer.post(new Runnable() {
            @Override
            public void run() {
                try {
                    topAppIcon.setVisibility(View.GONE);
                    explosionHelper.explode(imageView);
                } catch (Exception e) {
                }
            }
        });
    }

    public void finish() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    @Override
    public void onClick(android.view.View v) {
        // The back area only shows a wait message; it does not close the cover.
        if (v.getId() == R.id.rl_back) {
            android.widget.Toast.makeText(context, R.string.battery_save_wait, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    public void setCurrentCompleteProgress() {
        // Drops the head row once at least one row has been laid out. For example, [A, B, C]
        // becomes [B, C], and notifyItemChanged(0) rebinds B, which is now the head.
        if (items.size() > 0 && recycler.getChildCount() > 0) {
            recycler.getChildAt(0);
            items.remove(0);
            adapter.notifyItemRemoved(0);
            adapter.notifyItemChanged(0);
        }
    }

    public void setData(java.util.ArrayList<com.drabeto.cleanmaster.cleaner.antivirus.bean.ScanResult> list) {
        // For null or empty input, any running countdown is stopped and the list is left
        // unchanged.
        if (list == null || list.size() <= 0) {
            finish();
            return;
        }
        items.addAll(list);
        adapter.notifyDataSetChanged();
        progressAnimator = android.animation.ValueAnimator.ofFloat(100f, 0f);
        progressAnimator.setInterpolator(new android.view.animation.LinearInterpolator());
        // Each item gets 5000 ms, so 3 items give 15000 ms for the bar to fall linearly from 100
        // to 0, about 6.7 per second.
        progressAnimator.setDuration(5000 * list.size());
        progressAnimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                try {
                    // The value is a Float because the animator was created with ofFloat.
                    progressBar.setProgress((Float) animation.getAnimatedValue());
                } catch (Exception e) {
                }
            }
        });
        progressAnimator.start();
    }

    public void setTopApp(String packageName) {
        topAppIcon.setVisibility(View.VISIBLE);
        // 无 app 图标时使用默认图标
        android.graphics.drawable.Drawable drawable = com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils.getPackageIcon(context, packageName);
        drawable = drawable == null ? context.getResources()
                .getDrawable(android.R.drawable.sym_def_app_icon) : drawable;
        topAppIcon.setImageDrawable(drawable);
    }

    public void show() {
        if (dismissed || shown) {
            return;
        }
        try {
            // addView can throw, for example without the overlay permission; shown then stays
            // false, so show() can be tried again.
            windowManager.addView(rootView, layoutParams);
            shown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
