/*
 * Runs the memory boost screen. A background thread collects running apps through
 * RunningAppScanner, marks each one checked and records its package name. After a 3 s delay it
 * posts message 1 to a weakly-held handler. If no apps were found, message 1 opens
 * BoostResultActivity at once. Otherwise it starts counter, progress-ring and rocket animations
 * whose lengths grow with the app count. When the progress ends, the rocket flies off and message
 * 2 saves the package list and opens the result screen with the app count. Meanwhile a
 * "SAVE_RESULT" native ad is preloaded into the application cache for BoostResultActivity.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.drabeto.cleanmaster.cleaner.antivirus.GalaxyApplication;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.AdLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.ScanResult;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.util.RunningAppScanner;
import com.drabeto.cleanmaster.cleaner.antivirus.view.CircleBarView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BoostActivity extends BaseActivity implements View.OnClickListener {

    private View                 backBtn;
    private CircleBarView        circleBar;
    private ValueAnimator        countAnim;
    private ValueAnimator        progressAnim;
    private ValueAnimator        rocketAnim;
    private ValueAnimator        bgAnim;
    private ValueAnimator        rocketImgAnim;
    private TextView             boostSize;
    private WeakHandler          handler;
    private int                  screenHeight;
    private int                  screenWidth;
    /**
     * Gates onBackPressed; back is ignored while this is false.
     */
    private boolean              isFinished          = false;
    /**
     * Filled by the scan thread, and later read on the main thread by WeakHandler once the delayed
     * message arrives.
     */
    private ArrayList<ScanResult> runningAppList     = new ArrayList<>();
    /**
     * Package names of every scanned app; message 2 saves them through RunningAppScanner when the
     * list is non-empty.
     */
    private ArrayList<String> cacheClearPkgs =new ArrayList<>();

    private ScrollView rocketBg;
    private View       bgStart;
    private View       bgEnd;
    private ImageView  rocketImg;
    private View       scanView;
    private AdLoader   adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost);
        initViews();
        loadAds();
    }

    /**
     * Stores the loaded ad under BoostResultActivity's simple name instead of displaying it, so
     * the next screen can show it from the cache.
     */
    private AdLoader.AdCallbackAdapter adLoaderCallback = new AdLoader.AdCallbackAdapter() {
        @Override
        public void onAdmobNative(UnifiedNativeAd ad) {
            super.onAdmobNative(ad);
            if (BoostActivity.this == null || isFinishing()) {
                return;
            }
            ((GalaxyApplication) getApplication()).putAdCache(BoostResultActivity.class
                    .getSimpleName(), ad);
        }

        @Override
        public void onFBNative(NativeAd nativeAd) {
            super.onFBNative(nativeAd);
            if (BoostActivity.this == null || isFinishing()) {
                return;
            }
            ((GalaxyApplication) getApplication()).putAdCache(BoostResultActivity.class
                    .getSimpleName(), nativeAd);
        }
    };

    private void loadAds() {
        ArrayList<String> adTypeList = new ArrayList<>();
        adTypeList.add("facebook");
        adTypeList.add("admob_first");
        adLoader = new AdLoader(this);
        // Requests the "SAVE_RESULT" location with "facebook" tried before "admob_first".
        adLoader.setAdLocationId("SAVE_RESULT").setHasAdmobNativeAd
                (true).setHasFBNativeAd(true).setDefaultPriorityList(adTypeList).setAdCallback
                (adLoaderCallback);
        adLoader.startInit();
        adLoader.requestAd();
    }

    private void initViews() {
        boostSize = findViewById(R.id.boost_size_text);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        circleBar = findViewById(R.id.circleBarView);
        rocketBg = findViewById(R.id.ll_rocket_bg);
        // Consumes every touch, so the user cannot scroll or interact with the rocket background.
        rocketBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bgStart = findViewById(R.id.rocket_bg_one);
        bgEnd = findViewById(R.id.rocket_bg_tow);
        rocketImg = findViewById(R.id.boost_rocket_img);
        scanView = findViewById(R.id.boost_scan);
        // The handler must exist before scanRunningApps, because the scan thread posts to it.
        handler = new WeakHandler(this);
        scanRunningApps();
    }

    /**
     * Records the screen size (the height sets how far the rocket flies) and drives the circle bar
     * from 0 to 1 over the given duration. When it ends, it launches the rocket and chains to
     * message 2.
     */
    private void startProgressAnimation(int duration) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        progressAnim = ValueAnimator.ofFloat(0, 1f);
        progressAnim.setDuration(duration);
        progressAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                if (circleBar !=null) {
                    circleBar.setProgress(value);
                }
            }
        });
        progressAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Stops the bobbing animation; end() leaves the rocket at that animation's final
                // offset of 0 before the fly-off starts.
                if (rocketImgAnim != null && rocketImgAnim.isRunning()) {
                    rocketImgAnim.end();
                }
                // Moves the rocket linearly from 0 to minus the screen height over 1500 ms,
                // carrying it past the top edge.
                rocketAnim = ObjectAnimator.ofFloat(rocketImg, "translationY", 0f, -screenHeight);
                rocketAnim.setInterpolator(new LinearInterpolator());
                rocketAnim.setDuration(1500);
                rocketAnim.start();
                // The listener is added right after start(); it still receives the end event
                // because the animation runs later on the main thread.
                rocketAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // optimization finished
                        handler.sendEmptyMessage(2);
                    }
                });
            }
        });
        progressAnim.start();
    }

    /**
     * Scrolls both background views together from 0 to -154 dp every second, repeating forever
     * with no easing, so they appear to move continuously. Meanwhile the rocket bobs 0, then 100,
     * then 0 pixels every 2 s until it is stopped.
     */
    private void startRocketAnimation(final View rocketView, final View bg1, final View bg2) {
        final float start = 0f;
        final float end = -MiscUtils.dpToPx(BoostActivity.this, 154);
        bgAnim = ValueAnimator.ofFloat(start, end);
        bgAnim.setDuration(1000);
        bgAnim.setRepeatCount(ValueAnimator.INFINITE);
        bgAnim.setInterpolator(new LinearInterpolator());
        bgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator val) {
                // Any exception while moving the backgrounds is swallowed, so that animation frame
                // is simply skipped.
                try {
                    if (isFinishing()) {
                        return;
                    }
                    float value = (float) val.getAnimatedValue();
                    bg1.setTranslationY(value);
                    bg2.setTranslationY(value);
                } catch (Exception e) {
                }
            }
        });
        bgAnim.start();
        rocketImgAnim = ObjectAnimator.ofFloat(rocketView, "translationY", 0, 100, 0);
        rocketImgAnim.setRepeatCount(ValueAnimator.INFINITE);
        rocketImgAnim.setInterpolator(new LinearInterpolator());
        rocketImgAnim.setDuration(2000);
        rocketImgAnim.start();
    }

    private void scanRunningApps() {
        // Both lists are cleared before the thread starts, so a repeated scan does not duplicate
        // entries.
        runningAppList.clear();
        cacheClearPkgs.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Called with an empty list as its second argument; a null or empty result leaves
                // both lists empty.
                List<ScanResult> runningApps = RunningAppScanner.getRunningAppData(BoostActivity.this,new ArrayList<>());
                if (runningApps != null && runningApps.size() > 0) {
                    for (ScanResult app : runningApps) {
                        app.checked =true;
                        runningAppList.add(app);
                        cacheClearPkgs.add(app.packageName);
                    }
                }
                long totalMemory = getTotalMemory(BoostActivity.this);
                long availMemory = getAvailMemory(BoostActivity.this);
                // Computes the used share of memory, rounded; for example, a total of 4 GiB with 1
                // GiB available gives 3/4 × 100 = 75.
                int usedPercent = (int) Math.round((float) (totalMemory - availMemory) / getTotalMemory(BoostActivity.this) * 1.0 * 100);
                // fall back to a fixed usage percentage when the value is out of range
                if (usedPercent <= 0 || usedPercent > 100) {
                    usedPercent = 68;
                }
                Message msg = Message.obtain();
                msg.arg1 = usedPercent;
                // scan finished
                msg.what = 1;
                // The 3000 ms delay keeps the scanning view on screen for at least three seconds
                // after the scan finishes.
                handler.sendMessageDelayed(msg,3000);
            }
        }).start();
    }

    /**
     * Returns availMem from ActivityManager.MemoryInfo, in bytes.
     */
    public static long getAvailMemory(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Reads the first line of /proc/meminfo and takes its second whitespace-separated field as
     * kilobytes, converting to bytes. For example, "MemTotal: 3919848 kB" gives 3919848 × 1024 =
     * 4013924352. Any exception leaves the result at 0.
     */
    public static long getTotalMemory() {
        long totalMemorySize = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8 * 1024);
            String readLine = bufferedReader.readLine();
            String[] fields = readLine.split("\\s+");
            totalMemorySize = Long.parseLong(fields[1]) * 1024;
            bufferedReader.close();
            fileReader.close();
        } catch (Exception e) {
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
        }
        return totalMemorySize;
    }

    /**
     * Reads the total cached under "total_memory". Only when that value is 0, or the read throws,
     * does it parse /proc/meminfo and store the result, so later calls skip the file.
     */
    public static long getTotalMemory(Context ctx) {
        long totalMemory = 0;
        try {
            totalMemory = PrefsProvider.getLocalStatShared(ctx).getLong("total_memory", 0);
        } catch (Exception e) {
            totalMemory = getTotalMemory();
            PrefsProvider.getLocalStatShared(ctx).edit().putLong("total_memory", totalMemory).apply();
        }
        if (0 == totalMemory) {
            totalMemory = getTotalMemory();
            PrefsProvider.getLocalStatShared(ctx).edit().putLong("total_memory",totalMemory).apply();
        }
        return totalMemory;
    }

    @Override
    public void onBackPressed() {
        // Back presses do nothing until isFinished is true.
        if (isFinished) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // clicks are ignored while boosting
        v.getId();
    }

    @Override
    protected void onDestroy() {
        // Ends each animator that is still running once the activity is destroyed; the two
        // infinite animators would otherwise keep repeating.
        super.onDestroy();
        if (bgAnim != null && bgAnim.isRunning()) {
            bgAnim.end();
        }
        if (rocketImgAnim != null && rocketImgAnim.isRunning()) {
            rocketImgAnim.end();
        }
        if (progressAnim != null && progressAnim.isRunning()) {
            progressAnim.end();
        }
        if (rocketAnim != null && rocketAnim.isRunning()) {
            rocketAnim.end();
        }
    }

    /**
     * Holds the activity only through a WeakReference, so a pending delayed message does not keep
     * a closed activity alive.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<BoostActivity> weakReference;

        public WeakHandler(BoostActivity aty) {
            weakReference = new WeakReference<BoostActivity>(aty);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final BoostActivity aty = weakReference.get();
            // Messages that arrive after the activity is gone, finishing or destroyed are dropped.
            if (null == aty || aty.isFinishing() || aty.isDestroyed()) {
                return;
            }
            Intent intent ;
            // 2: optimization finished, 1: scan finished
            if (2 == msg.what) {
                if (aty.cacheClearPkgs!= null && aty.cacheClearPkgs.size() > 0) {
                    RunningAppScanner.saveAppCacheToSharePre(aty,System.currentTimeMillis(),aty.cacheClearPkgs);
                }
                intent = new Intent(aty, BoostResultActivity.class);
                // The "TypeResult" extra carries the number of running apps that were found.
                intent.putExtra("TypeResult",aty.runningAppList.size());
            }else if(1 == msg.what){
                if (aty.runningAppList.size() > 0) {
                    aty.scanView.setVisibility(View.GONE);
                    int size = aty.runningAppList.size();
                    // The counter runs from 0 to size × 33 over size × 800 ms, while the progress
                    // runs for size × 1000 ms. For example, 5 apps count up to 165 over 4 s, with
                    // the ring filling over 5 s.
                    aty.countAnim = ValueAnimator.ofInt(0, size * 33);
                    aty.countAnim.setDuration(size * 800);
                    aty.countAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                aty.boostSize.setText(animator.getAnimatedValue().toString());
                            }
                        });

                    aty.countAnim.start();
                    aty.startProgressAnimation(size * 1000);
                    aty.startRocketAnimation(aty.rocketImg, aty.bgStart, aty.bgEnd);
                } else {
                    // With no running apps, the result screen opens immediately with no extra, and
                    // no animation is run.
                    intent = new Intent(aty, BoostResultActivity.class);
                    aty.startActivity(intent);
                    aty.finish();
                }
                // Returning here keeps message 1 away from the shared startActivity below, which
                // is only for message 2.
                return;

            }else{
                // Any other message code starts nothing.
                intent = null;
            }
            if (intent != null) {
                aty.startActivity(intent);
                aty.finish();
            }
        }
    }

}
