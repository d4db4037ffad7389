/*
 * Shows a full-screen AppLockView as an overlay window over a given package, removes it again, and
 * posts AppLockShown and AppUnlocked on the default EventBus. The constructor builds the window
 * parameters and the view and registers for bus events, so release must be called later to
 * unregister. The view's listener sends a correct entry to unLock and a dismissal to hide, and
 * counts each wrong entry; at the configured limit it starts a ten-second countdown. locked
 * becomes true after addView succeeds, and false only when a fade-out animation removes the view.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import de.greenrobot.event.EventBus;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.MainActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.event.AppLockShown;
import com.drabeto.cleanmaster.cleaner.antivirus.event.AppUnlocked;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.view.lock.AppLockView;

import java.lang.ref.WeakReference;

public class LockManager {

    public Context context;
    /**
     * Volatile because animator callbacks and event delivery read it.
     */
    private volatile boolean locked;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private AppLockView lockView;

    private LockHandler handler;

    /**
     * True while the countdown runs. lock() reads it so that a countdown which outlives one
     * overlay is shown again on the next.
     */
    private volatile boolean errorProtectActive;
    /**
     * Wrong entries since the last correct unlock or the end of a countdown.
     */
    private int errorCount;
    private ValueAnimator errorProtectAnimator;

    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator fadeOutFastAnimator;

    /**
     * The last package passed to a successful lock(); it is never cleared, so unLock may report a
     * stale value.
     */
    private String lockedPackage;

    private AppLockView.LockViewListener lockViewListener = new AppLockView.LockViewListener() {
        @Override
        public void unLock() {
            errorCount = 0;
            LockManager.this.unLock();
        }

        @Override
        public void hide() {
            LockManager.this.hide();
        }

        @Override
        public void onErrorPass() {
            errorCount++;
            // With the default of 5, the fifth wrong entry in a row starts the countdown.
            int maxCount = PrefsProvider.getLocalStatShared(context).getInt("alarm_enter_times", 5);
            if (errorCount >= maxCount) {
                // Built once and reused for every later countdown.
                if (errorProtectAnimator == null) {
                    // Counts from 10 to 0 linearly over 10000 ms, so the value drops by one about
                    // once a second and is shown as the seconds left.
                    errorProtectAnimator = ValueAnimator.ofInt(10, 0);
                    errorProtectAnimator.setInterpolator(new LinearInterpolator());
                    errorProtectAnimator.setDuration(10000L);
                    errorProtectAnimator.addUpdateListener(errorProtectUpdateListener);
                    errorProtectAnimator.addListener(errorProtectListener);
                }

                // Wrong entries made during a running countdown do not restart it.
                if (!errorProtectAnimator.isStarted()) {
                    errorProtectAnimator.start();
                }
            }
        }

    };

    private AnimatorListenerAdapter errorProtectListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            errorProtectActive = true;
            // The view is updated only while the overlay is showing; otherwise lock() applies the
            // state when it is next shown.
            if (locked && lockView != null) {
                lockView.controlErrorProtectView(errorProtectActive);
                lockView.setErrorProtect(errorProtectActive);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // End and cancel both reset the count, so the limit is counted afresh after the
            // countdown.
            errorProtectActive = false;
            errorCount = 0;
            if (locked && lockView != null) {
                lockView.controlErrorProtectView(errorProtectActive);
                lockView.stopAlarmSound();
                lockView.setErrorProtect(errorProtectActive);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            errorProtectActive = false;
            errorCount = 0;
            if (locked && lockView != null) {
                lockView.controlErrorProtectView(errorProtectActive);
                lockView.stopAlarmSound();
                lockView.setErrorProtect(errorProtectActive);
            }
        }
    };

    private ValueAnimator.AnimatorUpdateListener errorProtectUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (errorProtectActive && locked && lockView != null) {
                // ofInt supplies Integer values, so the cast holds.
                int value = (int) animation.getAnimatedValue();
                lockView.setErrorProtectTime(value);
            }
        }
    };

    public LockManager(Context context) {
        this.context = context;
        init();
        EventBus.getDefault().register(this);
    }

    private void initLayoutParams() {
        // From Android O on, apps must use TYPE_APPLICATION_OVERLAY for overlay windows; older
        // versions use TYPE_PHONE.
        int LOCK_TYPE = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LOCK_TYPE = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        // MATCH_PARENT in both directions with a translucent format lets the lock view cover the
        // whole screen.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, LOCK_TYPE, flags,
                PixelFormat.TRANSLUCENT);

        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * The animator is bound to the view's main view once, which stays valid because lockView is
     * created only in init. It raises alpha from 0.5 to 1 over 400 ms. Failures are swallowed,
     * leaving the view at its current alpha.
     */
    private void fadeInLockView() {
        try {
            if (fadeInAnimator == null) {
                fadeInAnimator = ObjectAnimator.ofFloat(lockView.getLockerMainView(), "alpha", 0.5f, 1f);
            }
            fadeInAnimator.setDuration(400L);
            fadeInAnimator.start();
        } catch (Exception e) {
        }
    }

    /**
     * The view is removed, and locked cleared, only when the 400 ms fade to transparent ends or is
     * cancelled. If removeViewImmediate throws, locked stays true.
     */
    private void fadeOutAndRemove() {
        try {
            if (fadeOutAnimator == null) {
                fadeOutAnimator = ObjectAnimator.ofFloat(lockView.getLockerMainView(), "alpha", 1f, 0f);
                fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        if (windowManager != null) {
                            try {
                                windowManager.removeViewImmediate(lockView.getLockerMainView());
                                locked = false;
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);

                        if (windowManager != null) {
                            try {
                                windowManager.removeViewImmediate(lockView.getLockerMainView());
                                locked = false;
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
            fadeOutAnimator.setDuration(400L);
            fadeOutAnimator.start();
        } catch (Exception e) {
        }
    }

    /**
     * Same removal path as fadeOutAndRemove, but in 200 ms and with its own animator, so hide and
     * unLock do not share animation state.
     */
    private void fadeOutFast() {
        try {
            if (fadeOutFastAnimator == null) {
                fadeOutFastAnimator = ObjectAnimator.ofFloat(lockView.getLockerMainView(), "alpha", 1f, 0f);
                fadeOutFastAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        if (windowManager != null) {
                            try {
                                windowManager.removeViewImmediate(lockView.getLockerMainView());
                                locked = false;
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);

                        if (windowManager != null) {
                            try {
                                windowManager.removeViewImmediate(lockView.getLockerMainView());
                                locked = false;
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
            fadeOutFastAnimator.setDuration(200L);
            fadeOutFastAnimator.start();
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses the lock without posting an AppUnlocked, unlike unLock(). It also does not check
     * locked before fading.
     */
    public void hide() {
        lockView.stopRequestAd();
        lockView.resetView();
        fadeOutFast();
    }

    /**
     * Called by the constructor; a second call would create a new view and handler that the
     * already-built animators do not target.
     */
    public void init() {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        initLayoutParams();
        lockView = new AppLockView(context);
        lockView.setOnLockViewListener(lockViewListener);
        // Handler() binds to the looper of the calling thread, so the constructor must run on a
        // thread that has one.
        handler = new LockHandler(this);
    }

    /**
     * Ignored while already locked, so a second package cannot replace the one showing.
     */
    public void lock(String packageName) {
        if (!locked) {
            lockedPackage = packageName;
            AppLockShown event = new AppLockShown();
            event.packageName = packageName;
            EventBus.getDefault().post(event);
            // The shown event is posted before addView, so it is posted even when adding the
            // window then fails.
            lockView.startRequestAd();

            lockView.updateStyleKit();

            // 1 shows the password view and 0 the pattern view; any other value leaves the view's
            // previous input mode.
            int mode = PrefsProvider.getLocalStatShared(context).getInt("locker_setting_locker_mode", 0);
            if (1 == mode) {
                lockView.showPasswordView();
            } else if (mode == 0) {
                lockView.showPatternView();
            }
            lockView.updateLockView(packageName);

            // A back action is set only when the locked package is this app itself. It opens
            // MainActivity and then hides the lock 800 ms later. For any other package the action
            // is cleared to null.
            lockView.setOnBackAction(!TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName()) ? new AppLockView.BackActionListener() {
                @Override
                public void onBackAction() {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hide();
                        }
                    }, 800L);
                }
            } : null);

            try {
                windowManager.addView(lockView.getLockerMainView(), layoutParams);
                fadeInLockView();
                // Set only after addView returns; if addView throws, locked stays false and a
                // later lock() can try again.
                locked = true;

                // Posted so the error-protect state is applied once the view is attached,
                // restoring a countdown still running from an earlier lock.
                lockView.getLockerMainView().post(new Runnable() {
                    @Override
                    public void run() {
                        lockView.controlErrorProtectView(errorProtectActive);
                        lockView.setErrorProtect(errorProtectActive);
                    }
                });
                lockView.hideStrategySelectView();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** True from a successful addView until the view is removed again. */
    public boolean isLocked() {
        return locked;
    }

    /** Stops this manager's bus delivery and frees the view's receiver; the owner is going away. */
    public void release() {
        // Bus delivery stops only here, so a manager that is never released stays registered.
        EventBus.getDefault().unregister(this);
        lockView.release();
    }

    /**
     * Under this EventBus's method-naming rule, this is delivered on the main thread for each
     * posted EmailResult.
     */
    public void onEventMainThread(AppLockView.EmailResult result) {
        lockView.updateRetrieveEmailView(result.result);
    }

    /**
     * The AppUnlocked is posted even when nothing is locked, and its packageName is then the last package
     * that was locked, or null.
     */
    public void unLock() {
        AppUnlocked event = new AppUnlocked();
        event.packageName = lockedPackage;
        EventBus.getDefault().post(event);
        lockView.stopRequestAd();
        lockView.resetView();
        // Only a showing lock is faded out. The event and the view reset above happen regardless.
        if (locked) {
            fadeOutAndRemove();
        }
    }

    /**
     * Used only for postDelayed; no message is handled beyond the default. The weak reference
     * keeps queued work from holding the manager.
     */
    public static class LockHandler extends Handler {

        private WeakReference<LockManager> lockManager;

        LockHandler(LockManager manager) {
            this.lockManager = new WeakReference<LockManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
