/*
 * Runs the CPU cool-down flow as a chain of fragments driven by messages on a main-thread Handler.
 * onCreate decides from stored stats and the current CPU temperature whether a scan is needed. If
 * not, a "too frequent" message is sent after 4 s; if so, a background thread scans running apps
 * while a 12 s Timer races it with a timeout message. handleMessage maps each ScanMessage ordinal
 * to the next step: the review fragment, the animation fragment, or CpuCoolDownResultActivity with
 * the reason as an extra. Scan outcomes also write the last cool-down time and, when a scan found
 * apps, a temperature to the local stat preferences. A native ad is loaded up front and cached for
 * the result screen.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.facebook.ads.NativeAd;
import com.drabeto.cleanmaster.cleaner.antivirus.GalaxyApplication;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.AdLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown.AnimationFragment;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown.CpuCoolDownReviewFragment;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown.CpuCoolDownScanningFragment;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.CpuCoolerAppBean;
import com.drabeto.cleanmaster.cleaner.antivirus.util.AppUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.CpuTempReader;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.util.RunningAppScanner;
import com.drabeto.cleanmaster.cleaner.antivirus.util.StatConstants;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CpuCoolDownActivity extends BaseActivity implements Handler.Callback {

    private CpuCoolDownScanningFragment mCpuCoolDownScanningFragment;
    private CpuCoolDownReviewFragment   mCpuCoolDownReviewFragment;
    private AnimationFragment           mAnimationFragment;
    private Handler                     mMainHandler;
    private Timer                       mScanTimer;
    private ArrayList<CpuCoolerAppBean> mHighCpuApps;
    /**
     * Set by isCoolDownNeeded and read by saveCoolDownStats to work out the temperature to record.
     */
    private int                         iTargetTemp;
    private AdLoader                    mAdLoader;


    /**
     * Runs on a separate thread started by startScan and reports back only through mMainHandler.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {

            // Replaces the empty list set in onCreate with the scan result; showReviewFragment
            // later passes it to the review fragment.
            mHighCpuApps = (ArrayList<CpuCoolerAppBean>) RunningAppScanner.getSortedRunningAppInfo(getApplicationContext(), new ArrayList<String>());

            // No result is reported when the list is empty or its first entry uses 0% CPU or less;
            // any other case counts as a finished scan.
            if (mHighCpuApps.isEmpty() || mHighCpuApps.get(0).getProcessCpuRateInPercentage() <= 0) {
                mMainHandler.sendEmptyMessage(ScanMessage.MSG_SCAN_NO_RESULT.ordinal());
            } else {
                mMainHandler.sendEmptyMessage(ScanMessage.MSG_SCAN_IS_OVER.ordinal());
            }
        }
    };

    /**
     * Ordinals of these constants travel as Message.what, so reordering them changes the meaning
     * of every message sent.
     */
    public enum ScanMessage {
        MSG_SCAN_TOO_FREQUENT,
        MSG_SCAN_NO_RESULT,
        MSG_SCAN_IS_OVER,
        MSG_SCAN_TIME_OUT,
        MSG_ANIMATION_START,
        MSG_ANIMATION_END,
        MSG_DEFAULT;

        /**
         * Maps an out-of-range ordinal to MSG_DEFAULT, which handleMessage ignores, instead of
         * throwing. For example, 7 or -1 both give MSG_DEFAULT.
         */
        public static ScanMessage fromOrdinal(int ordinal) {
            ScanMessage[] values = values();
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : MSG_DEFAULT;
        }
    }


    /**
     * The ad is not shown here; the callback caches it for CpuCoolDownResultActivity.
     */
    private void loadAd() {
        ArrayList<String> defaultPriorityList = new ArrayList<>();
        defaultPriorityList.add("facebook");
        defaultPriorityList.add("admob_first");
        mAdLoader = new AdLoader(this);
        mAdLoader
            .setAdLocationId("SAVE_RESULT")
            .setHasAdmobNativeAd(true)
            .setHasFBNativeAd(true)
            .setDefaultPriorityList(defaultPriorityList)
            .setAdCallback(adCallback);
        mAdLoader.startInit();
        mAdLoader.requestAd();
    }

    /**
     * Called from handleMessage for every scan outcome, so the last cool-down time is updated even
     * when no scan ran or it timed out.
     */
    private void saveCoolDownStats(int reason) {
        int currentTemp = CpuTempReader.getCpuTemp(this, StatConstants.StatScope.LOCAL);
        // nextInt(5) is 0 to 4, so modulo 2 gives 0 or 1 and the default reduction is 3 or 4
        // degrees.
        int cpuTempReduced = new Random().nextInt(5) % 2 + 3;
        SharedPreferences.Editor editor = PrefsProvider.getLocalStatShared(this).edit();

        // A measured drop of at least 3 degrees replaces the random one. For example, a target of
        // 45 and a current reading of 40 gives 5, and a finished scan stores |45 - 5| = 40.
        if (iTargetTemp - currentTemp >= 3) {
            cpuTempReduced = iTargetTemp - currentTemp;
        }

        // Only a finished scan with apps stores a temperature; the other outcomes store just the
        // time.
        if (ScanMessage.fromOrdinal(reason) == ScanMessage.MSG_SCAN_IS_OVER) {
            editor.putInt("stat_last_cpu_cooler_temp", Math.abs(iTargetTemp - cpuTempReduced));
        }
        editor.putLong("stat_last_cpu_cooler_time", System.currentTimeMillis());
        editor.commit();
    }

    private void showScanningFragment() {
        mCpuCoolDownScanningFragment = CpuCoolDownScanningFragment.newInstance();
        // replace, not add: a recreated screen drops the fragments restored from its saved state.
        getFragmentManager().beginTransaction()
            .replace(R.id.fl_cpu_cool_down_container, mCpuCoolDownScanningFragment, "CpuCoolDownScanningFrag")
            .commit();
    }

    /**
     * Requires showScanningFragment to have run and its fragment to return at least four shared
     * views, which are matched by transition name in the review fragment.
     */
    private void showReviewFragment() {
        mCpuCoolDownReviewFragment = CpuCoolDownReviewFragment.newInstance(mHighCpuApps);
        //Apply shared element transition
        View[] sharedElement = mCpuCoolDownScanningFragment.getSharedElement();
        getFragmentManager().beginTransaction()
                .addSharedElement(sharedElement[0], "cpu_cool_down_review_fragment_cpu")
                .addSharedElement(sharedElement[1], "cpu_cool_down_review_fragment_temperature")
                .addSharedElement(sharedElement[2], "cpu_cool_down_review_fragment_unit")
                .addSharedElement(sharedElement[3], "cpu_cool_down_review_fragment_desc")
                .replace(R.id.fl_cpu_cool_down_container, mCpuCoolDownReviewFragment, "CpuCoolDownReviewFrag")
                .commit();
    }

    /**
     * Requires the review fragment to exist, so it is only valid after MSG_SCAN_IS_OVER has been
     * handled.
     */
    private void showAnimationFragment() {
        mAnimationFragment = AnimationFragment.newInstance(mCpuCoolDownReviewFragment.getHighCpuApkList());
        //Apply shared element transition
        View sharedElement = mCpuCoolDownReviewFragment.getSharedElement();
        getFragmentManager().beginTransaction()
                .addSharedElement(sharedElement, "cpu_cool_down_review_fragment_cpu")
                .replace(R.id.fl_cpu_cool_down_container, mAnimationFragment, "CpuCoolDownAnimationFra")
                .commit();
    }

    /**
     * Returns true only after AppUtils.wasLastCpuCoolDown15MinsAgo returns true and the current
     * temperature reaches the CPU_temperature setting, default "50"; for example, 52 against "50"
     * returns true. Either branch also sets iTargetTemp.
     */
    private boolean isCoolDownNeeded() {
        boolean result = false;
        SharedPreferences statShared = PrefsProvider.getLocalStatShared(this);
        int lastCpuTemp = statShared.getInt("stat_last_cpu_cooler_temp", 0);
        int currentCpuTemp = CpuTempReader.getCpuTemp(this, StatConstants.StatScope.LOCAL);
        final SharedPreferences settingShared = PrefsProvider.getLocalSettingShared(this);
        String cpuCoolerThreshold = settingShared.getString("CPU_temperature", "50");

        // Otherwise the target is the lower of the stored and current temperatures, and no scan is
        // run.
        if (!AppUtils.wasLastCpuCoolDown15MinsAgo(this)) {
            iTargetTemp = Math.min(lastCpuTemp, currentCpuTemp);
        } else {
            iTargetTemp = currentCpuTemp;
            // A null setting becomes -1, which any reading of -1 or more meets. A non-numeric
            // setting makes Integer.valueOf throw NumberFormatException.
            if (iTargetTemp >= Integer.valueOf(cpuCoolerThreshold == null ? "-1" : cpuCoolerThreshold)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The timeout and the scan thread race; whichever message is handled first decides the
     * outcome.
     */
    private void startScan() {
        // The task sends the timeout after 12000 ms and then cancels the timer from inside its own
        // run, which stops the timer from running further tasks.
        mScanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mMainHandler.sendEmptyMessage(ScanMessage.MSG_SCAN_TIME_OUT.ordinal());
                mScanTimer.cancel();
            }
        }, 12000l);
        new Thread(scanRunnable).start();
    }

    /**
     * Lets code outside this activity post ScanMessage ordinals; nothing in this class sends
     * MSG_ANIMATION_START or MSG_ANIMATION_END.
     */
    public Handler getMainHandler() {
        return mMainHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A scan result that comes after the timeout, or after this screen is gone, is dropped.
        if (isFinishing() || isDestroyed()) {
            return true;
        }
        Intent toCoolDownResultIntent = new Intent(this, CpuCoolDownResultActivity.class);
        // The four scan outcomes keep this true, so they save stats and report the message as
        // handled; animation and unknown messages set it false.
        boolean isScanOutcome = true;
        switch (ScanMessage.fromOrdinal(msg.what)) {
            case MSG_SCAN_TOO_FREQUENT:
            case MSG_SCAN_NO_RESULT:
                toCoolDownResultIntent.putExtra("extra_to_result_reason", msg.what);
                startActivity(toCoolDownResultIntent);
                finish();
                break;
            case MSG_SCAN_IS_OVER:
                // Cancelling the timer stops the 12 s timeout from firing once the review fragment
                // is shown.
                mScanTimer.cancel();
                showReviewFragment();
                break;
            case MSG_SCAN_TIME_OUT:
                // Drops a scan result already queued; one posted later is dropped by the check at
                // the top.
                mMainHandler.removeCallbacksAndMessages(null);
                toCoolDownResultIntent.putExtra("extra_to_result_reason", msg.what);
                startActivity(toCoolDownResultIntent);
                finish();
                break;
            case MSG_ANIMATION_START:
                showAnimationFragment();
                isScanOutcome = false;
                break;
            // The sender puts the app count in arg1, and it is forwarded to the result screen.
            case MSG_ANIMATION_END:
                toCoolDownResultIntent.putExtra("extra_to_result_reason", msg.what);
                toCoolDownResultIntent.putExtra("extra_to_result_app_number", msg.arg1);
                startActivity(toCoolDownResultIntent);
                finish();
                isScanOutcome = false;
                break;
            default:
                isScanOutcome = false;
                break;
        }

        if (isScanOutcome) {
            saveCoolDownStats(msg.what);
        }
        return isScanOutcome;
    }

    /**
     * When the screen was opened from a notification, MainActivity is started before the normal
     * back handling closes this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        if (intent.hasExtra("extra_intent_from")) {
            if ("from_notification".equals(intent.getStringExtra("extra_intent_from"))) {
                startActivity(new Intent(this, MainActivity.class));
            }
        }
        super.onBackPressed();
    }

    /**
     * Takes a View so that it can serve as a click handler, and simply runs the back-key path.
     */
    public void onCpuCoolDownActivityBackPressed(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This window feature has to be requested before the content is set, or the shared-element
        // and exit transitions cannot be used.
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        getWindow().setExitTransition(new Slide(Gravity.TOP));
        setStatusBarUpperAPI21(Color.parseColor("#F5F7F9"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.activity_cpu_cool_down);
        // The activity is its own Handler.Callback, so every message lands in handleMessage on the
        // main thread.
        mMainHandler = new Handler(this);
        mScanTimer = new Timer();
        showScanningFragment();
        // isCoolDownNeeded must run first, because it sets iTargetTemp before any message can save
        // stats.
        if (isCoolDownNeeded()) {
            mHighCpuApps = new ArrayList<>();
            startScan();
        } else {
            // The 4000 ms delay keeps the scanning fragment on screen before moving to the result
            // screen.
            mMainHandler.sendEmptyMessageDelayed(ScanMessage.MSG_SCAN_TOO_FREQUENT.ordinal(), 4000);
        }
        // The ad request starts whether or not a scan runs.
        loadAd();
    }

    @Override
    protected void onDestroy() {
        // Clears pending messages, such as the delayed "too frequent" one, and stops the timeout
        // from firing after the activity is gone.
        mMainHandler.removeCallbacksAndMessages(null);
        mScanTimer.cancel();
        super.onDestroy();
    }

    /**
     * Either ad type is stored under CpuCoolDownResultActivity's simple name unless this activity
     * is finishing.
     */
    private AdLoader.AdCallbackAdapter adCallback = new AdLoader.AdCallbackAdapter() {
        @Override
        public void onAdmobNative(UnifiedNativeAd nativeAd) {
            super.onAdmobNative(nativeAd);
            if (CpuCoolDownActivity.this != null && !CpuCoolDownActivity.this.isFinishing()) {
                ((GalaxyApplication) getApplication()).putAdCache(CpuCoolDownResultActivity.class.getSimpleName(), nativeAd);
            }
        }

        @Override
        public void onFBNative(NativeAd nativeAd) {
            super.onFBNative(nativeAd);
            if (CpuCoolDownActivity.this != null && !CpuCoolDownActivity.this.isFinishing()) {
                ((GalaxyApplication) getApplication()).putAdCache(CpuCoolDownResultActivity.class.getSimpleName(), nativeAd);
            }
        }
    };
}
