/*
 * Builds and drives a full-screen app lock cover that checks a four-digit PIN or a drawn pattern
 * against the stored "locker_password" preference and reports unlock or failure to a
 * LockViewListener. The layout is inflated once in the constructor; the PIN pad and pattern grid
 * are inflated lazily into the same container, and whichever show method runs last is visible. A
 * settings popup leads to password recovery by email, sent on a background thread with an
 * EmailResult posted on EventBus, and to a relock strategy dialog whose choice is saved to
 * preferences. An ad area reuses a native or banner ad for up to an hour before requesting again.
 * Callers should call updateStyleKit before either show method, since both read the style it sets,
 * and call release when done to unregister the call receiver and destroy ads.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.view.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.greenrobot.event.EventBus;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.AdLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.event.LockSettingsChanged;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PasswordRecoveryEmail;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.SystemPermissionUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.lock.VibrateSettings;
import com.drabeto.cleanmaster.cleaner.antivirus.view.AdViewHelper;
import com.drabeto.cleanmaster.cleaner.antivirus.view.lock.style.LockStyle;
import com.drabeto.cleanmaster.cleaner.antivirus.view.lock.style.alternate.AlternateLockStyle;
import com.drabeto.cleanmaster.cleaner.antivirus.view.lock.style.second.SecondLockStyle;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the cover's buttons and as the key listener on the root cover
 * view, so one instance owns one inflated cover and all of its overlays.
 */
public class AppLockView implements View.OnClickListener, View.OnKeyListener{

    private Context context;
    /**
     * Local stat preferences, read for the stored password, lock mode and recovery email.
     */
    private SharedPreferences prefs;

    private View lockerView;
    private View rootView;
    /**
     * Container that receives the PIN pad and pattern grid layouts; both may end up attached, but
     * the show methods keep only one visible.
     */
    private LinearLayout lionLockView;
    /**
     * Recovery-email status panel holding a progress bar, a success icon, a failure icon and a
     * status text.
     */
    private View sendEmailLayout;

    private PasswordView passwordView;
    private PasswordDotText passwordDotText;

    /**
     * Full-screen relock strategy dialog; tapping its backdrop hides it without saving.
     */
    private View strategyLayout;

    private PatternView patternView;
    /**
     * Set only by updateStyleKit and null until then; showPasswordView and showPatternView
     * dereference it.
     */
    private LockStyle styleKit;
    /**
     * Created with no Looper argument, so it posts to the thread that constructed this object;
     * used for the delayed pattern clear.
     */
    private Handler handler;
    /**
     * Receives unlock, hide and wrong-entry events; set through setOnLockViewListener.
     */
    private LockViewListener lockViewListener;
    // 顶部uc风格布局
    private View topContentView;
    // 底部应用名
    private TextView appNameShadowText;
    // callback
    private BackActionListener backActionListener;

    private Bitmap cachedBitmap;

    /**
     * In-layout text view used as a toast by fading its alpha in and out instead of creating a
     * system toast.
     */
    private TextView toastText;

    /**
     * Shows the wait time during error protection; filled by setErrorProtectTime.
     */
    private TextView errorProtectTimeText;
    // 设置按钮popup界面
    private View settingView;
    /**
     * Error-protect overlay whose background is expected to be an AnimationDrawable.
     */
    private View errorPasswordView;

    /**
     * The two animations are shared by every popup fade; each caller sets the 200 ms duration
     * before starting one.
     */
    private AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
    private AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
    // 锁底下的锁策略
    private View lockStrategyView;
    // 是否错误保护
    private volatile boolean errorProtect;

    /**
     * Inflates the cover and registers the call receiver, so each instance should be paired with a
     * release call.
     */
    public AppLockView(Context context) {
        this.context = context;
        prefs = PrefsProvider.getLocalStatShared(this.context);
        // Binds to the constructing thread's Looper, so the object must be built on a thread that
        // has one, normally the main thread.
        handler = new Handler();
        initView();
    }


    // 加载所有View对象
    private void initView() {
        // Inflation is guarded so the views exist only once; the receiver registration after the
        // block runs on each call.
        if (lockerView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent, so the view is detached until a caller attaches it through
            // getLockerMainView.
            lockerView = inflater.inflate(R.layout.layout_app_lock_cover_view, null);
            lockerView.setFitsSystemWindows(false);
            // Focusable in touch mode so the root view can hold focus and receive key events for
            // onKey.
            lockerView.setFocusableInTouchMode(true);
            rootView = lockerView.findViewById(R.id.rl_root);
            lionLockView = lockerView.findViewById(R.id.lock_lionlockview);
            lockerView.findViewById(R.id.layout_app_lock_cover_more).setOnClickListener(this);
            lockerView.findViewById(R.id.layout_retrieve).setOnClickListener(this);
            // Taps on the bare background reach the default branch of onClick, which closes the
            // settings popup.
            lockerView.setOnClickListener(this);
            sendEmailLayout = lockerView.findViewById(R.id.send_email_layout);

            strategyLayout = lockerView.findViewById(R.id.change_lock_strategy_layout);
            strategyLayout.setOnClickListener(this);
            lockStrategyView = lockerView.findViewById(R.id.ll_lock_strategy);
            lockStrategyView.setOnClickListener(this);
            lockerView.findViewById(R.id.ll_change_lock_strategy).setOnClickListener(this);

            // Lets the cover lay out under the status bar.
            lockerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            topContentView = lockerView.findViewById(R.id.ll_top_content);
            appNameShadowText = lockerView.findViewById(R.id.tv_app_name_bottom_shadow);
            toastText = lockerView.findViewById(R.id.toast_email_addr_not_setup);
            settingView = lockerView.findViewById(R.id.ll_setting);
            errorPasswordView = lockerView.findViewById(R.id.layout_error_password);
            errorProtectTimeText = lockerView.findViewById(R.id.tv_error_protect_time);
            // The top guide bar appears only when the overlay permission is missing; tapping it
            // opens the permission screen.
            if (SystemPermissionUtils.allowAlertWindowPermission(context)) {
                topContentView.setVisibility(View.GONE);
            } else {
                topContentView.setVisibility(View.VISIBLE);
                topContentView.setOnClickListener(this);
            }

            // 获取焦点监听事件
            lockerView.requestFocus();
            lockerView.setOnKeyListener(this);
        }

        // Local broadcasts for outgoing and incoming calls; release unregisters this receiver.
        IntentFilter callIntentFilter = new IntentFilter();
        callIntentFilter.addAction("galaxy_out_call");
        callIntentFilter.addAction("galaxy_coming_call");
        LocalBroadcastManager.getInstance(context).registerReceiver(callReceiver, callIntentFilter);
    }


    /**
     * Puts the banner into layout_admob after removing any earlier ad view, then hides the native
     * ad container so only one ad area shows.
     */
    private void showBannerAd(AdView ad) {
        if (lockerView != null) {
            ViewGroup adLocker = lockerView.findViewById(R.id.layout_admob);
            if (adLocker != null) {
                adLocker.removeAllViews();
                adLocker.addView(ad);
                adLocker.setVisibility(View.VISIBLE);
                ViewGroup layout_ad_container = lockerView.findViewById(R.id.nativeAdContainer);
                if (layout_ad_container != null) {
                    layout_ad_container.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Inflates a fresh native ad view on each call and attaches it before populating it with the
     * ad's assets.
     */
    private void showNativeAd(UnifiedNativeAd ad) {
        if (lockerView != null) {
            ViewGroup adLocker = lockerView.findViewById(R.id.layout_admob);
            if (adLocker != null) {
                UnifiedNativeAdView adAppInstallView = (UnifiedNativeAdView) LayoutInflater.from(context)
                        .inflate(R.layout.adm_app_lock_native_ad, null);
                adLocker.removeAllViews();
                adLocker.addView(adAppInstallView);
                adLocker.setVisibility(View.VISIBLE);
                ViewGroup layout_ad_container = lockerView.findViewById(R.id.nativeAdContainer);
                if (layout_ad_container != null) {
                    layout_ad_container.setVisibility(View.GONE);
                }
                AdViewHelper.populateAdmobNativeAdView(ad, adAppInstallView);
            }
        }
    }

    // 密码验证是否成功
    private void verifyPassword(boolean isVibrate) {
        // Exact string comparison with locker_password, the same preference key that verifyPattern
        // reads.
        String password = passwordView.getPassword();
        if (password.equals(prefs.getString("locker_password", ""))) {
            if (lockViewListener != null) {
                lockViewListener.unLock();
            }
        } else {
            showCustomToast(R.string.lock_invalid_password);
            // Clears the entry so the next digit starts a new attempt.
            passwordView.clearPassword();

            if (lockViewListener != null) {
                lockViewListener.onErrorPass();
            }
        }
    }

    // 将密码底部小点变成星号点
    private void updatePasswordHint() {
        // Caps the hint at four characters, so an entry of "12345" shows "1234"; the raw digits go
        // to the dot text view.
        String password = passwordView.getPassword();
        String dotText = password;
        if (password.length() > 4) {
            dotText = password.substring(0, 4);
        }
        passwordDotText.setText(dotText);
    }
    // 提示框显示三秒
    public void showCustomToast(String msg) {
        // Null or empty messages are ignored; otherwise the text fades in over 150 ms, stays for
        // 3000 ms, then fades out over 150 ms, about 3.3 s in all.
        if (!android.text.TextUtils.isEmpty(msg)) {
            toastText.setText(msg);
            ViewPropertyAnimator animator = toastText.animate();
            animator.alpha(1.0f).setDuration(150).setStartDelay(0).setInterpolator(new DecelerateInterpolator())
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Chained as an end action so the fade-out starts only after the
                            // fade-in finishes; a newer call replaces the running alpha animation
                            // on the same view.
                            toastText.animate().alpha(0.0f).setStartDelay(3000)
                                    .setDuration(150).setInterpolator(new AccelerateInterpolator()).start();
                        }
                    }).start();
        }
    }

    // 验证图形密码
    private void verifyPattern() {
        // May return null when no pattern was captured, which counts as a wrong entry.
        String patternString = patternView.getPatternString();
        // 锁图案密码
        String gesturePassword = prefs.getString("locker_password", "");
        if (patternString != null && patternString.equals(gesturePassword)) {
            if (lockViewListener != null) {
                lockViewListener.unLock();
            }
        } else {
            // Shows the pattern in the wrong state, then clears it 1500 ms later unless
            // onPatternStart cancels the pending clear first.
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            patternView.invalidate();
            handler.postDelayed(clearPatternTask, 1500);
            showCustomToast(R.string.lock_invalid_pattern);

            if (lockViewListener != null) {
                lockViewListener.onErrorPass();
            }
        }
    }

    /**
     * Kept as one Runnable instance so removeCallbacks can cancel the exact task that postDelayed
     * queued.
     */
    private Runnable clearPatternTask = new Runnable() {

        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    // 发送邮件时的正在发送中动画效果
    private void showEmailSending() {
        // Shows the panel in its sending state: progress visible, both result icons hidden.
        sendEmailLayout.setVisibility(View.VISIBLE);
        sendEmailLayout.findViewById(R.id.send_email_pb).setVisibility(View.VISIBLE);
        sendEmailLayout.findViewById(R.id.result_email_image1).setVisibility(View.GONE);
        sendEmailLayout.findViewById(R.id.result_email_image2).setVisibility(View.GONE);
        TextView tv = sendEmailLayout.findViewById(R.id.tv_send_email_status);
        tv.setText(R.string.lock_email_sending);
    }

    // 发送邮件线程
    private void sendLockEmail() {
        // The upload runs on a new thread to keep network work off the UI thread; the result goes
        // out on EventBus because views must not be touched from here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String email = prefs.getString("clean_locker_email", "");
                int type;
                // Lock mode 0 is sent as type 2 and any other mode as type 1; for example, mode 1
                // sends type 1.
                switch (prefs.getInt("locker_setting_locker_mode", 0)) {
                    case 0:
                        type = 2;
                        break;
                    default:
                        type = 1;
                }
                String password = prefs.getString("locker_password", "");
                boolean isOK = PasswordRecoveryEmail.uploadLockEmail(context, email, password, type);
                if (isOK) {
                    //发送成功
                    EmailResult result = new EmailResult();
                    // Result code 0 means the upload succeeded; code 1 means it failed, matching
                    // the cases in updateRetrieveEmailView.
                    result.result = 0;
                    EventBus.getDefault().post(result);
                } else {
                    //发送失败
                    EmailResult result = new EmailResult();
                    result.result = 1;
                    EventBus.getDefault().post(result);
                }
            }
        }).start();
    }
    // 邮件发送结果eventbus
    public static class EmailResult {
        /**
         * EventBus payload for the recovery email outcome: 0 is success and 1 is failure.
         */
        public int result = 0;
    }

    // 通过邮件获取密码
    private void retrieveByEmail() {
        // Closes the settings popup before the email panel or the tip toast appears.
        if (settingView.getVisibility() == View.VISIBLE) {
            fadeOutAnimation.setDuration(200);
            settingView.startAnimation(fadeOutAnimation);
            settingView.setVisibility(View.GONE);
        }

        String email = prefs.getString("clean_locker_email", "");
        // Without a saved address nothing is sent; the toast asks the user to set one up.
        if (!TextUtils.isEmpty(email)) {
            showEmailSending();
            sendLockEmail();
        } else {
            showCustomToast(R.string.lock_setting_email_tips);
        }
    }

    // 初始化图形和数字锁的策略选
    private void initStrategyOptions() {
        // 熄屏后
        final ImageView iv_after_screen_off = strategyLayout.findViewById(R.id.iv_after_screen_off);
        // 离开应用
        final ImageView iv_immediately = strategyLayout.findViewById(R.id.iv_immediately);
        // 30秒
        final ImageView iv_30_sec = strategyLayout.findViewById(R.id.iv_30_sec);
        // 一分钟
        final ImageView iv_1_min = strategyLayout.findViewById(R.id.iv_1_min);
        // 五分钟
        final ImageView iv_5_min = strategyLayout.findViewById(R.id.iv_5_min);
        // 0:熄屏  1:5分钟 2:1分钟 3:30秒 4:立即  保存在shared
        int selectedStrategy = PrefsProvider.getLocalStatShared(context).getInt("clean_locker_setting_strategy", 0);
        // Stored codes are 0 for screen off, 1 for five minutes, 2 for one minute, 3 for thirty
        // seconds and 4 for immediately; any other value leaves the icons as the layout defines
        // them.
        switch (selectedStrategy) {
            case 0:
                iv_after_screen_off.setImageResource(R.drawable.radio_green);
                iv_immediately.setImageResource(R.drawable.radio_gery);
                iv_30_sec.setImageResource(R.drawable.radio_gery);
                iv_1_min.setImageResource(R.drawable.radio_gery);
                iv_5_min.setImageResource(R.drawable.radio_gery);
                break;
            case 4:
                iv_after_screen_off.setImageResource(R.drawable.radio_gery);
                iv_immediately.setImageResource(R.drawable.radio_green);
                iv_30_sec.setImageResource(R.drawable.radio_gery);
                iv_1_min.setImageResource(R.drawable.radio_gery);
                iv_5_min.setImageResource(R.drawable.radio_gery);
                break;
            case 3:
                iv_after_screen_off.setImageResource(R.drawable.radio_gery);
                iv_immediately.setImageResource(R.drawable.radio_gery);
                iv_30_sec.setImageResource(R.drawable.radio_green);
                iv_1_min.setImageResource(R.drawable.radio_gery);
                iv_5_min.setImageResource(R.drawable.radio_gery);
                break;
            case 2:
                iv_after_screen_off.setImageResource(R.drawable.radio_gery);
                iv_immediately.setImageResource(R.drawable.radio_gery);
                iv_30_sec.setImageResource(R.drawable.radio_gery);
                iv_1_min.setImageResource(R.drawable.radio_green);
                iv_5_min.setImageResource(R.drawable.radio_gery);
                break;
            case 1:
                iv_after_screen_off.setImageResource(R.drawable.radio_gery);
                iv_immediately.setImageResource(R.drawable.radio_gery);
                iv_30_sec.setImageResource(R.drawable.radio_gery);
                iv_1_min.setImageResource(R.drawable.radio_gery);
                iv_5_min.setImageResource(R.drawable.radio_green);
                break;
        }

        // Each opening of the dialog creates a new listener with its own copy of the stored
        // choice, so radio taps change only this copy and the icons, and cancelling discards them.
        View.OnClickListener clickListener = new View.OnClickListener() {
            // 从shared里拿出0:熄屏  1:5分钟 2:1分钟 3:30秒 4:立即
            int selectedStrategy = PrefsProvider.getLocalStatShared(context).getInt("clean_locker_setting_strategy", 0);

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 熄屏后
                    case R.id.ll_after_screen_off:
                        // Each radio branch records its code and marks exactly one icon green,
                        // mirroring the initial switch above.
                        selectedStrategy = 0;
                        iv_after_screen_off.setImageResource(R.drawable.radio_green);
                        iv_immediately.setImageResource(R.drawable.radio_gery);
                        iv_30_sec.setImageResource(R.drawable.radio_gery);
                        iv_1_min.setImageResource(R.drawable.radio_gery);
                        iv_5_min.setImageResource(R.drawable.radio_gery);
                        break;
                    case R.id.ll_immediately:
                        selectedStrategy = 4;
                        iv_after_screen_off.setImageResource(R.drawable.radio_gery);
                        iv_immediately.setImageResource(R.drawable.radio_green);
                        iv_30_sec.setImageResource(R.drawable.radio_gery);
                        iv_1_min.setImageResource(R.drawable.radio_gery);
                        iv_5_min.setImageResource(R.drawable.radio_gery);
                        break;
                    case R.id.ll_30_sec:
                        selectedStrategy = 3;
                        iv_after_screen_off.setImageResource(R.drawable.radio_gery);
                        iv_immediately.setImageResource(R.drawable.radio_gery);
                        iv_30_sec.setImageResource(R.drawable.radio_green);
                        iv_1_min.setImageResource(R.drawable.radio_gery);
                        iv_5_min.setImageResource(R.drawable.radio_gery);
                        break;
                    case R.id.ll_1_min:
                        selectedStrategy = 2;
                        iv_after_screen_off.setImageResource(R.drawable.radio_gery);
                        iv_immediately.setImageResource(R.drawable.radio_gery);
                        iv_30_sec.setImageResource(R.drawable.radio_gery);
                        iv_1_min.setImageResource(R.drawable.radio_green);
                        iv_5_min.setImageResource(R.drawable.radio_gery);
                        break;
                    case R.id.ll_5_min:
                        selectedStrategy = 1;
                        iv_after_screen_off.setImageResource(R.drawable.radio_gery);
                        iv_immediately.setImageResource(R.drawable.radio_gery);
                        iv_30_sec.setImageResource(R.drawable.radio_gery);
                        iv_1_min.setImageResource(R.drawable.radio_gery);
                        iv_5_min.setImageResource(R.drawable.radio_green);
                        break;
                    case R.id.tv_dialog_negative:
                        // 取消，不保存
                        strategyLayout.setVisibility(View.GONE);
                        break;
                    case R.id.tv_dialog_positive:
                        // Written synchronously with commit before LockSettingsChanged is posted,
                        // so subscribers read the new value.
                        PrefsProvider.getLocalStatShared(context).edit().putInt("clean_locker_setting_strategy", selectedStrategy).commit();
                        strategyLayout.setVisibility(View.GONE);
                        EventBus.getDefault().post(new LockSettingsChanged());
                        break;
                    default:
                        break;
                }
            }
        };
        // Replaces the listeners on each call, so only the newest listener, and its copy of the
        // choice, stays active.
        strategyLayout.findViewById(R.id.tv_dialog_negative).setOnClickListener(clickListener);
        strategyLayout.findViewById(R.id.tv_dialog_positive).setOnClickListener(clickListener);
        strategyLayout.findViewById(R.id.ll_after_screen_off).setOnClickListener(clickListener);
        strategyLayout.findViewById(R.id.ll_immediately).setOnClickListener(clickListener);
        strategyLayout.findViewById(R.id.ll_30_sec).setOnClickListener(clickListener);
        strategyLayout.findViewById(R.id.ll_1_min).setOnClickListener(clickListener);
        strategyLayout.findViewById(R.id.ll_5_min).setOnClickListener(clickListener);
    }

    /**
     * Shows or hides the error-protect overlay and starts or stops its background animation; a
     * failed cast or missing view is swallowed.
     */
    public void controlErrorProtectView(boolean show) {
        try {
            if (show) {
                errorPasswordView.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) errorPasswordView.getBackground();
                if (animationDrawable != null) {
                    // Gives a 500 ms cross-fade between background frames.
                    animationDrawable.setEnterFadeDuration(500);
                    animationDrawable.setExitFadeDuration(500);
                    // Starts the animation only if it is not already running, so repeated show
                    // calls do not restart it.
                    if (!animationDrawable.isRunning()) {
                        animationDrawable.start();
                    }
                }
            } else {
                errorPasswordView.setVisibility(View.GONE);
                AnimationDrawable animationDrawable = (AnimationDrawable) errorPasswordView.getBackground();
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the root cover view for the caller to attach to a window or parent.
     */
    public View getLockerMainView(){
        return lockerView;
    }

    /**
     * Hides the strategy dialog if it is showing; errors are ignored.
     */
    public void hideStrategySelectView() {
        try {
            if (strategyLayout.getVisibility() == View.VISIBLE) {
                strategyLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view){
        // Dispatches by view id; any id not listed, including the cover background, falls to the
        // default branch and closes the settings popup.
        switch (view.getId()){
            case R.id.change_lock_strategy_layout:
                if (strategyLayout != null) {
                    strategyLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_app_lock_cover_more:
                // Toggles the settings popup with a 200 ms fade.
                if (settingView.getVisibility() == View.GONE) {
                    // Fade-in
                    fadeInAnimation.setDuration(200);
                    settingView.startAnimation(fadeInAnimation);
                    settingView.setVisibility(View.VISIBLE);
                } else {
                    // Fade-out
                    fadeOutAnimation.setDuration(200);
                    settingView.startAnimation(fadeOutAnimation);
                    settingView.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_retrieve:
                retrieveByEmail();
                if (settingView.getVisibility() == View.VISIBLE) {
                    fadeOutAnimation.setDuration(200);
                    settingView.startAnimation(fadeOutAnimation);
                    settingView.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_change_lock_strategy:
                // 改变图形锁和数字锁显示策略
                strategyLayout.setVisibility(View.VISIBLE);
                initStrategyOptions();
                if (settingView.getVisibility() == View.VISIBLE) {
                    fadeOutAnimation.setDuration(200);
                    settingView.startAnimation(fadeOutAnimation);
                    settingView.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_top_content:
                // Checks the permission again at tap time; if it was granted since the cover
                // appeared, the bar is simply hidden.
                if (!SystemPermissionUtils.allowAlertWindowPermission(context)) {
                    lockViewListener.hide();
                    SystemPermissionUtils.openAppPremissionActivity(context);
                } else {
                    topContentView.setVisibility(View.GONE);
                }
                break;
            default:
                // Fade-out the setting view
                if (settingView.getVisibility() == View.VISIBLE) {
                    fadeOutAnimation.setDuration(200);
                    settingView.startAnimation(fadeOutAnimation);
                    settingView.setVisibility(View.GONE);
                }
                break;
        }
    }
    // 处理返回键，错误保护时拦截音量键
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Back acts on key-up only, closing the first visible layer: the email panel, then the
        // settings popup; with neither showing, it calls the back listener or goes to the home
        // screen.
        if (KeyEvent.KEYCODE_BACK == keyCode && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (sendEmailLayout != null && sendEmailLayout.getVisibility() == View.VISIBLE) {
                sendEmailLayout.setVisibility(View.GONE);
            } else if (settingView.getVisibility() == View.VISIBLE) {
                fadeOutAnimation.setDuration(200);
                settingView.startAnimation(fadeOutAnimation);
                settingView.setVisibility(View.GONE);
            } else {
                if (backActionListener != null) {
                    backActionListener.onBackAction();
                } else {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an
                    // Activity.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
        // Volume keys are consumed only during error protection; every other key, Back included,
        // returns false and keeps its default handling.
        if (errorProtect && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return true;
        } else {
            return false;
        }
    }
    // 释放
    public void release() {
        // Unregistration sits inside a try so a second release, or a receiver that is no longer
        // registered, does not throw.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(callReceiver);
        } catch (Exception ex) {

        }
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        // Cancels a pending pattern clear so it cannot run after release.
        handler.removeCallbacks(clearPatternTask);
        // Destroys both cached ads and clears the fields, so a later startRequestAd must request
        // new ones.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    /**
     * Returns the cover to a quiet state: sound paused, error animation stopped, popup closed;
     * each step is guarded on its own so one failure does not skip the rest.
     */
    public void resetView() {
        try {
            stopAlarmSound();
        } catch (Exception ex){
        }
        // 停止错误保护动画
        try {
            AnimationDrawable animationDrawable = (AnimationDrawable) errorPasswordView.getBackground();
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        } catch (Exception e) {
        }
        try {
            if (settingView.getVisibility() == View.VISIBLE) {
                fadeOutAnimation.setDuration(200);
                settingView.startAnimation(fadeOutAnimation);
                settingView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }
    // 根据广告Height动态设置地步View的Height
    public void setAdHeight(int height){
        // Sets the ad container height in pixels, as LayoutParams expect.
        final View adContainer = lockerView.findViewById(R.id.layout_ad_container);
        if (adContainer != null) {
            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
            layoutParams.height = height;
            adContainer.setLayoutParams(layoutParams);
        }
    }

    public void setErrorProtect(boolean errorProtect) {
        this.errorProtect = errorProtect;
    }

    public void setErrorProtectTime(int time) {
        try {
            // The number is turned into a string and passed as the format argument of the resource
            // text.
            errorProtectTimeText.setText(context.getString(R.string.lock_error_password_try_again_des, "" + time));
        } catch (Exception ex){
        }
    }

    public void setOnBackAction(BackActionListener backActionListener){
        this.backActionListener = backActionListener;
    }

    public void setOnLockViewListener(LockViewListener lockViewListener){
        this.lockViewListener = lockViewListener;
    }

    /**
     * Resolves the string resource, then uses the fade toast above.
     */
    public void showCustomToast(int resid){
        showCustomToast(context.getResources().getString(resid));
    }

    // 显示数字锁界面
    public void showPasswordView(){
        // Hides the pattern grid; on first use it inflates the PIN pad into the shared container
        // and resets its entry and hint.
        if (patternView != null) {
            patternView.setVisibility(View.GONE);
        }
        if (passwordView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.view_lock_number, lionLockView, true);
            passwordView = lionLockView.findViewById(R.id.passwordView);
            passwordDotText = lionLockView.findViewById(R.id.tv_password);
            passwordDotText.setPrefType(1);
            passwordDotText.setTextColor(context.getResources().getColor(R.color.text_level20));
            passwordView.setSwitchButtons(true);
            passwordView.setVisibility(View.VISIBLE);
            passwordView.setListener(new PasswordCallback());
            passwordView.setPassword("");
            passwordDotText.setText("");
            passwordDotText.setVisibility(View.VISIBLE);
            passwordView.clearPassword();
        }
        // Colors, backgrounds and haptics are reapplied on every call, so a new styleKit or
        // vibrate setting takes effect the next time the pad is shown.
        passwordView.setButtonTextColors(styleKit.getPasswordTextColor(context));
        passwordView.setButtonBackgrounds(styleKit.getPasswordBgIcon(context));
        passwordView.setBackSpaceButtonBackground(styleKit.getPasswordBackSpaceDrawable(context));
        passwordView.setTactileFeedbackEnabled(VibrateSettings.getVibrateStatus(context));
        passwordView.setVisibility(View.VISIBLE);
        passwordDotText.setVisibility(View.VISIBLE);

    }

    // 显示图形锁界面
    public void showPatternView(){
        // Clears and hides the PIN hint and pad before showing the grid, so no digits stay on
        // screen after a switch.
        if (passwordDotText != null) {
            passwordDotText.setText("");
            passwordDotText.clearAnimation();
            passwordDotText.setVisibility(View.GONE);
        }
        if (passwordView != null) {
            passwordView.setVisibility(View.GONE);
        }
        if (patternView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated into the shared container only once; later calls reuse the same grid.
            inflater.inflate(R.layout.view_lock_pattern_applock, lionLockView, true);
            patternView = lionLockView.findViewById(R.id.passwordPatternView);
            patternView.setPrefType(1);
            patternView.setSize(3);
            patternView.setVisibility(View.VISIBLE);
            patternView.setOnPatternListener(new PatternCallback());
            patternView.clearPattern();
        }
        // Icons and haptics are applied on every call, so style changes from updateStyleKit show
        // the next time the grid is shown.
        patternView.setTactileFeedbackEnabled(VibrateSettings.getVibrateStatus(context));
        patternView.setUntouchedIconRes(styleKit.getNormalIcon(context));
        patternView.setTouchedIconRes(styleKit.getSelectIcon(context));
        patternView.setErrorIconRes(styleKit.getErrorIcon(context));
        // 是否显示图形轨迹
        if (PrefsProvider.getLocalStatShared(context).getBoolean("show_pattern", true)) {
            patternView.setLineColorRes(styleKit.getNormalLine(context));
        } else {
            patternView.setLineColorRes(R.color.translucent);
        }
        patternView.setVisibility(View.VISIBLE);
    }
    // 启动广告加载器
    private AdLoader adLoader;
    /**
     * Cached ads plus their load times; startRequestAd reuses an ad for up to an hour.
     */
    private AdView bannerAd;
    private UnifiedNativeAd nativeAd;
    /**
     * Time of the last ad request; starting at 0 means the first call is always past the
     * two-minute spacing.
     */
    private long lastRequestTime = 0L;
    private long nativeAdTime = 0L;
    private long bannerAdTime = 0L;
    /**
     * Creates the loader on the first call and resets it on every call; after that a cached native
     * ad wins over a cached banner, and a new request goes out only when both are stale or
     * missing.
     */
    public void startRequestAd(){
        if (adLoader == null) {
            List<String> defaultPriorityList = new ArrayList<>();
            defaultPriorityList.add("admob_first");
            defaultPriorityList.add("banner_first");
            adLoader = new AdLoader(context).setHasAdmobBannerAd(true).setHasAdmobNativeAd(true)
                    .setAdLocationId("APPLOCK_AD").setDefaultPriorityList(defaultPriorityList).setAdCallback(adCallback);
            adLoader.startInit();
        }
        adLoader.reset();

        long now = System.currentTimeMillis();
        // Reuses an ad loaded less than 3,600,000 ms (one hour) ago; Math.abs also keeps an ad
        // usable if the clock moved backward. For example, a native ad loaded 30 minutes ago is
        // shown again.
        if ((nativeAd != null) && (Math.abs(now - nativeAdTime) < 60 * 60 * 1000)) {
            showNativeAd(nativeAd);
        } else if ((bannerAd != null) && (Math.abs(now - bannerAdTime) < 60 * 60 * 1000)) {
            bannerAd.resume();
            showBannerAd(bannerAd);
        } else {
            // Both ads are stale or missing here, so both are destroyed before a new request.
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
            // Requests are spaced at least 120,000 ms (two minutes) apart; for example, both ads
            // 61 minutes old with the last request 5 minutes ago leads to a new request.
            if (Math.abs(now - lastRequestTime) >= 2 * 60 * 1000) {
                lastRequestTime = now;
                adLoader.requestAd();
            }
        }
    }

    public void stopAlarmSound() {
        try {
            // A stream id of 0 means no sound is playing, so only a started stream is paused.
            if (soundStreamId != 0 && soundPool != null) {
                soundPool.pause(soundStreamId);
            }
        } catch (Exception ex) {
        }
    }
    // stop广告加载器
    public void stopRequestAd() {
        // Only the banner is paused here; startRequestAd resumes it when it is reused.
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }
    // 显示图标
    public void updateLockView(final String pkgName){
        // Falls back to the system default icon when none is found, and to the package name when
        // the app name is empty.
        Drawable icon = MiscUtils.getPackageIcon(context, pkgName);
        String appName = MiscUtils.getNameByPackage(context, pkgName);
        if (icon != null) {
            ImageView appIconBottomImage = lockerView.findViewById(R.id.iv_app_icon_bottom);
            appIconBottomImage.setImageDrawable(icon);
        } else {
            ImageView appIconBottomImage = lockerView.findViewById(R.id.iv_app_icon_bottom);
            appIconBottomImage.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        if (!TextUtils.isEmpty(appName)) {
            TextView appNameBottomText = lockerView.findViewById(R.id.tv_app_name_bottom);
            appNameBottomText.setText(appName);
            this.appNameShadowText.setText(appName);
        } else {
            TextView appNameBottomText = lockerView.findViewById(R.id.tv_app_name_bottom);
            appNameBottomText.setText(pkgName);
            this.appNameShadowText.setText(pkgName);
        }
        // Clears any partial PIN or pattern so a new locked app starts with blank input.
        if (passwordDotText != null) {
            passwordDotText.setText("");
            passwordDotText.clearAnimation();
        }
        if (passwordView != null) {
            passwordView.clearPassword();
        }
        if (patternView != null) {
            patternView.clearPattern();
        }
    }
    // 发邮件成功失败更新显示结果
    public void updateRetrieveEmailView(int result){
        TextView tv = sendEmailLayout.findViewById(R.id.tv_send_email_status);
        String email = PrefsProvider.getLocalStatShared(context).getString("clean_locker_email", "");
        try {
            sendEmailLayout.findViewById(R.id.send_email_pb).setVisibility(View.GONE);
            switch (result) {
                case 0:
                    sendEmailLayout.findViewById(R.id.result_email_image1).setVisibility(View.VISIBLE);
                    sendEmailLayout.findViewById(R.id.result_email_image2).setVisibility(View.GONE);
                    // With no saved address the status text keeps its sending message, while the
                    // success icon still shows.
                    if (!TextUtils.isEmpty(email)) {
                        String[] emailParts = email.split("@");
                        String text = email;
                        if (emailParts[0].length() > 2) {
                            StringBuffer buffer = new StringBuffer();
                            text = buffer.append(email.substring(0, 2))
                                    .append("******@").append(emailParts[1]).toString();
                            text = String.format(context.getResources().getString(R.string.lock_send_email_ok), text);
                        } else {
                            text = String.format(context.getResources().getString(R.string.lock_send_email_ok), text);
                        }
                        // The formatted string is parsed as HTML so markup in the resource text
                        // renders styled.
                        tv.setText(Html.fromHtml(text));
                    }
                    break;
                case 1:
                    sendEmailLayout.findViewById(R.id.result_email_image1).setVisibility(View.GONE);
                    sendEmailLayout.findViewById(R.id.result_email_image2).setVisibility(View.VISIBLE);
                    tv.setText(R.string.lock_send_email_fail);
                    break;
            }
            // A new Handler bound to the calling thread hides the panel 3000 ms later, so this
            // must run on a thread with a Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendEmailLayout.setVisibility(View.GONE);
                }
            }, 3000);
        } catch (Exception ex) {
            // On any error during the update, the panel falls back to the failure icon and text.
            sendEmailLayout.findViewById(R.id.result_email_image1).setVisibility(View.GONE);
            sendEmailLayout.findViewById(R.id.result_email_image2).setVisibility(View.VISIBLE);
            tv.setText(R.string.lock_send_email_fail);
        }
    }

    /**
     * Lock mode 1 selects AlternateLockStyle and any other value selects SecondLockStyle; call
     * this before showing either lock form.
     */
    public void updateStyleKit() {
        styleKit = 1 == PrefsProvider.getLocalStatShared(context).getInt
                ("locker_setting_locker_mode", 0) ?
                new AlternateLockStyle() : new SecondLockStyle();
    }
    /**
     * Rechecks the overlay permission and shows the guide bar only while the permission is
     * missing.
     */
    public void updateTopGuideContent() {
        if (SystemPermissionUtils.allowAlertWindowPermission(context)) {
            topContentView.setVisibility(View.GONE);
        } else {
            topContentView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Replaces the default go-home action when Back finds no open layer.
     */
    public interface BackActionListener {
        public void onBackAction();
    }

    /**
     * unLock fires on a correct entry, onErrorPass on each wrong one, and hide before the
     * permission screen opens.
     */
    public interface LockViewListener{
        public void unLock();

        public void hide();

        public void onErrorPass();
    }

    /**
     * Bridges PIN pad events to verification and to the hint text.
     */
    private class PasswordCallback implements PasswordView.PasswordListener{

        @Override
        public void onStart() {

        }

        @Override
        public void onNumberButton(String password) {
            // Switches the hint to the normal text color once at least one digit is entered.
            if (password.length() > 0) {
                passwordDotText.setTextColor(context.getResources().getColor(R.color.text_first_level_color));
            }
            // Verifies automatically when the entry reaches exactly four digits; a wrong entry is
            // cleared inside verifyPassword.
            if (password.length() == 4) {
                //自动输入四位密码的情况
                verifyPassword(true);
            }
            // Runs after verification, so a wrong entry that was just cleared shows an empty hint.
            updatePasswordHint();
        }

        @Override
        public void onBackButton() {
            updatePasswordHint();
        }

        @Override
        public void onBackButtonLong() {
            updatePasswordHint();
        }

        @Override
        public void onOkButton() {

        }

        @Override
        public void onOkButtonLong() {

        }
    }

    /**
     * Bridges pattern grid events: a new stroke cancels the pending clear, and a finished pattern
     * is verified.
     */
    private class PatternCallback implements PatternView.PatternListener{

        @Override
        public void onPatternStart() {
            // Cancels the delayed clear so it cannot wipe a pattern the user has started drawing.
            if (handler != null) {
                handler.removeCallbacks(clearPatternTask);
            }
        }

        @Override
        public void onPatternCleared() {

        }

        @Override
        public void onPatternCellAdded() {

        }

        @Override
        public void onPatternDetected() {
            verifyPattern();
        }
    }
    // 来电广播，目前不做处理
    private BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("galaxy_out_call".equals(intent.getAction())) {
            } else if ("galaxy_coming_call".equals(intent.getAction())) {
            }
        }
    };

    // 广告加载器的回调
    private AdLoader.AdCallback adCallback = new AdLoader.AdCallbackAdapter() {

        // Records the load time that startRequestAd uses for one-hour reuse, then shows the
        // banner.
        @Override
        public void onAdmobBanner(AdView adMob) {
            super.onAdmobBanner(adMob);
            bannerAdTime = System.currentTimeMillis();
            bannerAd = adMob;
            showBannerAd(bannerAd);
        }

        @Override
        public void onAdmobBannerOpen() {
            // Destroys a banner once it is opened, so it is not shown again, and empties the ad
            // slot.
            super.onAdmobBannerOpen();
            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
            if (lockerView != null) {
                ViewGroup adLocker = lockerView.findViewById(R.id.layout_admob);
                if (adLocker != null) {
                    adLocker.removeAllViews();
                }
            }
        }

        @Override
        public void onAdmobNative(UnifiedNativeAd nativeAd) {
            super.onAdmobNative(nativeAd);
            nativeAdTime = System.currentTimeMillis();
            // Qualified with AppLockView.this because the parameter shadows the field.
            AppLockView.this.nativeAd = nativeAd;
            showNativeAd(AppLockView.this.nativeAd);
        }

        @Override
        public void onAdmobNativeOpen() {
            // Destroys a native ad once it is opened, so it is not reused, and empties the ad
            // slot.
            super.onAdmobNativeOpen();
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
            if (lockerView != null) {
                ViewGroup adLocker = lockerView.findViewById(R.id.layout_admob);
                if (adLocker != null) {
                    adLocker.removeAllViews();
                }
            }
        }
    };

    // sound 声音回调
    private int soundResId;

    private SoundPool soundPool;

    /**
     * Id of the playing stream; 0 means nothing is playing, which stopAlarmSound checks.
     */
    private int soundStreamId;

    /**
     * When a sample finishes loading, it plays soundResId at full volume on both channels, with
     * priority 1, a loop count of -1 (repeat until paused) and normal rate, and stores the stream
     * id for pausing.
     */
    private SoundPool.OnLoadCompleteListener soundLoadListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            soundStreamId = soundPool.play(soundResId, 1, 1, 1, -1, 1);
        }
    };
}
