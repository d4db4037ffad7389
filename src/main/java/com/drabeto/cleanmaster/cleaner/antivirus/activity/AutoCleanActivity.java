/*
 * Runs a junk scan followed by a clean on one screen. On create it closes unless storage
 * permissions are granted, registers for EventBus events, and starts or joins a scan through the
 * JunkScanManager singleton before requesting ads. Progress moves through CleanHandler messages. A
 * looping scan animation starts first, and a scan-finished event waits until five seconds have
 * passed before revealing the found size and the clean button. A tap on that button deletes the
 * junk nodes and plays a five-second countdown, and the result panel then slides in. The scanning
 * and cleaning flags are shared by the handler, the click handling and the back handling. They
 * block leaving the screen and repeated clean taps. Ad callbacks fill one of two containers and
 * hide the other.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvono.resources.clean.JunkCleanListener;
import com.lorvono.resources.clean.JunkCleaner;
import de.greenrobot.event.EventBus;
import com.lorvono.resources.model.JunkInfo;
import com.lorvono.resources.model.JunkNode;
import com.lorvono.resources.model.JunkSection;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.AdLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.config.JunkScanManager;
import com.drabeto.cleanmaster.cleaner.antivirus.event.FileSize;
import com.drabeto.cleanmaster.cleaner.antivirus.event.FinishState;
import com.drabeto.cleanmaster.cleaner.antivirus.event.FirstScanFlag;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.view.AdViewHelper;
import com.drabeto.cleanmaster.cleaner.antivirus.view.ArcProgressBar;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import pub.devrel.easypermissions.EasyPermissions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutoCleanActivity extends BaseActivity implements View.OnClickListener, JunkCleanListener {

    /**
     * Message codes for CleanHandler. A scan runs 1, then 3 when a scan event arrives, then 2. A
     * clean runs 8, then 9 when its countdown ends.
     */
    private static final int MSG_START_ANIMATION = 1;
    private static final int MSG_ANIMATE = 2;
    private static final int MSG_FINISH_ANIMATION = 3;
    private static final int MSG_ANIMATE_CLEAN = 8;
    private static final int MSG_FINISH_CLEAN = 9;

    private View contentLayout;
    private View backLayout;
    private ArcProgressBar progressBar;
    private ImageView scanIcon1;
    private ImageView scanIcon2;
    private TextView scanText;
    private View foundLayout;
    private TextView junkText;
    private TextView junkSizeText;
    private View cleanButton;
    private View resultLayout;
    private TextView resultJunkText;
    private TextView resultJunkSizeText;

    private TextView cleanText;

    private ValueAnimator progressAnimator;
    /**
     * Junk size taken from FileSize events or JunkScanManager.getJunkSize(). MSG_ANIMATE and
     * MSG_FINISH_CLEAN display it through MiscUtils, and the clean countdown scales a copy of it
     * down without changing the field.
     */
    private long junkSize;
    /**
     * Wall-clock time when the scan animation started; MSG_FINISH_ANIMATION measures elapsed time
     * from it.
     */
    private long startTime;
    /**
     * True from startScan until MSG_ANIMATE shows the result, and set false again when the result
     * slides in. While it is true, back is refused and the clean button does nothing.
     */
    private boolean scanning;
    /**
     * Set by the clean button and cleared only after the result panel finishes sliding in.
     * MSG_ANIMATE_CLEAN does nothing unless it is set.
     */
    private boolean cleaning;

    /**
     * Counts repeats of the scan animation; its parity chooses which scan icon moves.
     */
    private int scanCycle;
    /**
     * Created in startScan. onClick and the event handlers send through it without a null check,
     * so they depend on startScan having run.
     */
    private CleanHandler handler;

    private AdLoader adManager;
    /**
     * Set when an AdMob native or banner ad is opened.
     */
    private boolean adOpened = false;

    /**
     * Passes each loaded ad to the matching show method, and skips it once the activity is
     * finishing so views of a closing screen are not touched.
     */
    private AdLoader.AdCallbackAdapter adCallback = new AdLoader.AdCallbackAdapter() {
        @Override
        public void onFBNative(NativeAd fbNativeAd) {
            super.onFBNative(fbNativeAd);
            if (AutoCleanActivity.this != null && !AutoCleanActivity.this.isFinishing()) {
                showFbNativeAd(fbNativeAd);
            }
        }

        @Override
        public void onAdmobNative(UnifiedNativeAd nativeAppInstallAd) {
            super.onAdmobNative(nativeAppInstallAd);
            if (AutoCleanActivity.this != null && !AutoCleanActivity.this.isFinishing()) {
                showAdmobNative(nativeAppInstallAd);
            }
        }

        @Override
        public void onAdmobBanner(AdView adView) {
            super.onAdmobBanner(adView);
            if (AutoCleanActivity.this != null && !AutoCleanActivity.this.isFinishing()) {
                showAdmobBanner(adView);
            }
        }

        @Override
        public void onAdmobNativeOpen() {
            super.onAdmobNativeOpen();
            adOpened = true;
        }

        @Override
        public void onAdmobBannerOpen() {
            super.onAdmobBannerOpen();
            adOpened = true;
        }
    };

    /**
     * Binds views and click listeners. The arc starts full at 100 during the scan, and the clean
     * countdown later drives it from 0 back up to 100.
     */
    private void initViews() {
        cleanText = findViewById(R.id.tv_clean);
        backLayout = findViewById(R.id.ll_back);
        contentLayout = findViewById(R.id.ll_content);
        progressBar = findViewById(R.id.acv);
        scanIcon1 = findViewById(R.id.iv_scan_1);
        scanIcon2 = findViewById(R.id.iv_scan_2);
        scanText = findViewById(R.id.tv_scan);
        foundLayout = findViewById(R.id.ll_found);
        junkText = findViewById(R.id.tv_junk);
        junkSizeText = findViewById(R.id.tv_junk_size);
        cleanButton = findViewById(R.id.rl_clean);

        resultLayout = findViewById(R.id.ll_result);
        resultJunkText = findViewById(R.id.tv_result_junk);
        resultJunkSizeText = findViewById(R.id.tv_result_junk_size);

        backLayout.setOnClickListener(this);
        cleanButton.setOnClickListener(this);

        progressBar.setProgress(100);
    }

    /**
     * Shows a Facebook native ad. The layout is inflated against nativeAdContainer without
     * attaching it, AdViewHelper receives both views, and the AdMob container is hidden so only
     * one ad is visible. Nothing happens if the layout has no nativeAdContainer.
     */
    private void showFbNativeAd(NativeAd fbNativeAd) {
        NativeAdLayout nativeAdLayout = findViewById(R.id.nativeAdContainer);
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewGroup adView = (ViewGroup) inflater.inflate(R.layout.fb_native_auto_ads, nativeAdLayout, false);
            ViewGroup admobLayout = findViewById(R.id.layout_admob);
            if (admobLayout != null) {
                admobLayout.setVisibility(View.GONE);
            }
            AdViewHelper.populateFBNativeAdView(this, fbNativeAd, adView, nativeAdLayout, "AUTO_CLEAN");
        }
    }

    /**
     * Replaces any earlier child of layout_admob with the banner, then hides the Facebook
     * container. Both steps are skipped if layout_admob is absent.
     */
    private void showAdmobBanner(AdView adView) {
        ViewGroup admobLayout = findViewById(R.id.layout_admob);
        if (admobLayout != null) {
            admobLayout.removeAllViews();
            admobLayout.addView(adView);
            admobLayout.setVisibility(View.VISIBLE);

            ViewGroup nativeAdLayout = findViewById(R.id.nativeAdContainer);
            if (nativeAdLayout != null) {
                nativeAdLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the AdMob native layout with no parent and swaps it into layout_admob in place of
     * any earlier ad. It then hides the Facebook container and fills the view with the ad's
     * content.
     */
    private void showAdmobNative(UnifiedNativeAd nativeAppInstallAd) {
        ViewGroup admobLayout = findViewById(R.id.layout_admob);
        if (admobLayout != null) {
            UnifiedNativeAdView unifiedNativeAdView =
                    (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.adm_native_auto_ad, null);
            admobLayout.removeAllViews();
            admobLayout.addView(unifiedNativeAdView);
            admobLayout.setVisibility(View.VISIBLE);

            ViewGroup nativeAdLayout = findViewById(R.id.nativeAdContainer);
            if (nativeAdLayout != null) {
                nativeAdLayout.setVisibility(View.GONE);
            }

            AdViewHelper.populateAdmobNativeAdView(nativeAppInstallAd, unifiedNativeAdView);
        }
    }

    /**
     * Configures an AdLoader for the AUTO_CLEAN location with banner, Facebook native and AdMob
     * native enabled, plus a default priority list of three keys. Results arrive through
     * adCallback, and startInit runs before requestAd.
     */
    private void initAds() {
        ArrayList<String> list = new ArrayList<>();
        list.add("admob_first");
        list.add("banner_first");
        list.add("facebook");

        adManager = new AdLoader(this);
        adManager.setHasAdmobBannerAd(true)
                .setHasFBNativeAd(true)
                .setHasAdmobNativeAd(true)
                .setDefaultPriorityList(list)
                .setAdLocationId("AUTO_CLEAN")
                .setAdCallback(adCallback)
                .startInit();

        adManager.requestAd();
    }

    private void startScan() {
        // Created before the early exit, so event handlers that run before onDestroy unregisters
        // never meet a null handler.
        handler = new CleanHandler(this);
        scanning = true;
        // When the manager reports that all junk is already deleted, the screen closes before any
        // animation or scan starts.
        if (JunkScanManager.getInstance(getApplicationContext()).isDeleteAllJunks()) {
            finish();
            return;
        }

        handler.sendEmptyMessage(MSG_START_ANIMATION);

        // A scan that is already running is not restarted; its completion still reaches this
        // screen through the FinishState event.
        if (!JunkScanManager.getInstance(getApplicationContext()).isInScaning()) {
            JunkScanManager.getInstance(getApplicationContext()).scanJunks();
        }
    }

    /**
     * Closes the screen without storage access; onCreate then stops.
     */
    private void checkPermissions() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            finish();
        }
    }

    /**
     * Deletes what the last scan found. Every node of every section goes to JunkCleaner with its
     * own content type, the flag true and this activity as listener. A null list cleans nothing.
     */
    private void cleanJunk() {
        List<JunkSection> junkSections = JunkScanManager.getInstance(AutoCleanActivity.this).getJunkList();
        if (junkSections != null) {
            for (JunkSection junkSection : junkSections) {
                List<JunkNode<JunkInfo>> children = junkSection.children;
                for (JunkNode<JunkInfo> node : children) {
                    JunkCleaner.getInstance(AutoCleanActivity.this).doJunkClean(node, node.getContent().type, true, this);
                }
            }
        }
    }

    /**
     * Back is refused with a toast while a scan or a clean is in progress, so the screen cannot be
     * left partway through either.
     */
    @Override
    public void onBackPressed() {
        if (scanning) {
            Toast.makeText(this, R.string.scanning_wait, Toast.LENGTH_SHORT).show();
        } else if (cleaning){
            Toast.makeText(this, R.string.clean_up_wait, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The back row goes through onBackPressed, so the same blocking applies. The clean button
        // acts only once the scan result is showing and no clean is running. Setting cleaning
        // before posting stops a second tap from queuing another clean.
        int id = v.getId();
        if (id == R.id.ll_back) {
            onBackPressed();
        } else if (id ==  R.id.rl_clean) {
            if (!scanning && !cleaning) {
                cleaning = true;
                handler.sendEmptyMessage(MSG_ANIMATE_CLEAN);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The permission check may finish the activity, and the early return
        // then skips EventBus registration, views, the scan and ads. Registration comes before
        // startScan so events from the scan are not missed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_clean);
        checkPermissions();
        if (isFinishing()) return;
        EventBus.getDefault().register(this);
        initViews();
        startScan();
        initAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The registration check is needed because onCreate returns before registering when
        // permissions are missing.
        try {
            EventBus ebus = EventBus.getDefault();
            if (ebus.isRegistered(this)) {
                ebus.unregister(this);
            }
        } catch (Exception e) {

        }
        // The scan animation repeats forever, so it is cancelled here; in the normal path
        // MSG_ANIMATE cancels it earlier.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
    }

    /**
     * Keeps the latest reported size; it reaches the screen only when MSG_ANIMATE runs.
     */
    public void onEventMainThread(FileSize fileSize) {
        junkSize = fileSize.getSize();
    }

    /**
     * Only the all-finished state counts. The size is re-read from the manager as the final total
     * and the reveal is requested; partial states are ignored.
     */
    public void onEventMainThread(FinishState finishState) {
        JunkScanManager junkScanManager = JunkScanManager.getInstance(this);
        if (finishState.isAllFinish()) {
            junkSize = junkScanManager.getJunkSize();
            handler.sendEmptyMessage(MSG_FINISH_ANIMATION);
        }
    }

    /**
     * Ignored while a scan runs. Outside a scan, a flag that is not the first scan shows the
     * manager's stored size without waiting for FinishState. A first-scan flag does nothing here.
     */
    public void onEventMainThread(FirstScanFlag firstScanFlag) {
        if (JunkScanManager.getInstance(this).isInScaning()) {
            return;
        }
        if (!firstScanFlag.isFirstScan()) {
            junkSize = JunkScanManager.getInstance(this).getJunkSize();
            handler.sendEmptyMessage(MSG_FINISH_ANIMATION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Per-item clean progress is not used; the cleaning countdown runs on its own five-second
     * timer.
     */
    @Override
    public void onJunkCleanItemEnd(int size) {

    }

    @Override
    public void onJunkDeletePath(int deleteCount, String path) {

    }

    /**
     * Static with a weak reference, so delayed messages of up to five seconds do not hold a closed
     * activity. Each message is dropped once the activity is gone or finishing. The handler uses
     * the looper of the thread that built it, which is the main thread via onCreate.
     */
    private static class CleanHandler extends Handler {

        private WeakReference<AutoCleanActivity> activityReference;

        public CleanHandler(AutoCleanActivity activity){
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final AutoCleanActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                // Only MSG_START_ANIMATION and MSG_ANIMATE_CLEAN set this. It is started once at
                // the end, after its listeners are attached.
                ValueAnimator animator = null;
                if (msg.what == MSG_START_ANIMATION) {
                    activity.scanning = true;
                    activity.contentLayout.setVisibility(View.VISIBLE);
                    activity.resultLayout.setVisibility(View.GONE);
                    activity.scanText.setVisibility(View.VISIBLE);
                    activity.foundLayout.setVisibility(View.GONE);
                    activity.cleanButton.setVisibility(View.GONE);

                    activity.startTime = System.currentTimeMillis();
                    // Sweeps from 0 to 290 dp, converted to pixels, every two seconds with no end;
                    // MSG_ANIMATE or onDestroy cancels it.
                    activity.progressAnimator = ValueAnimator.ofFloat(0f, MiscUtils.dpToPx(activity, 290));
                    activity.progressAnimator.setDuration(2000);
                    activity.progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    activity.progressAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            super.onAnimationRepeat(animation);
                            activity.scanCycle++;
                        }
                    });
                    activity.progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float offset = (float) animation.getAnimatedValue();
                            if (activity != null && !activity.isFinishing()) {
                                if (activity.scanIcon1 != null && activity.scanIcon2 != null) {
                                    // The two scan lines take turns on each repeat, moving in opposite directions
                                    if (activity.scanCycle % 2 == 0) {
                                        activity.scanIcon1.setTranslationY(-offset);
                                    } else {
                                        activity.scanIcon2.setTranslationY(offset);
                                    }
                                }
                            }
                        }
                    });
                    animator = activity.progressAnimator;
                } else if (msg.what == MSG_FINISH_ANIMATION) {
                    // Keep the scanning animation on screen for at least five seconds
                    long duration = System.currentTimeMillis() - activity.startTime;
                    // Example: a result after 1800 ms gives a delay of 3200 ms, while a result
                    // after 6000 ms gives a delay of 0 and MSG_ANIMATE is sent at once. Math.abs
                    // turns a negative elapsed time from a clock change into a positive one.
                    duration = Math.abs(duration);
                    long delay = duration < 5000 ? 5000 - duration : 0;
                    if (delay == 0) {
                        sendEmptyMessage(MSG_ANIMATE);
                    } else {
                        sendEmptyMessageDelayed(MSG_ANIMATE, delay);
                    }
                } else if (msg.what == MSG_ANIMATE) {
                    // Guarded by scanning so the reveal runs only once, even when FinishState and
                    // FirstScanFlag both request it.
                    if (activity.scanning) {
                        activity.scanning = false;
                        if (activity.progressAnimator != null && activity.progressAnimator.isRunning()) {
                            activity.progressAnimator.cancel();
                        }
                        activity.scanText.setVisibility(View.GONE);
                        activity.foundLayout.setVisibility(View.VISIBLE);
                        activity.cleanButton.setVisibility(View.VISIBLE);
                        activity.scanIcon1.setVisibility(View.GONE);
                        activity.scanIcon2.setVisibility(View.GONE);
                        // The clean button starts 100 dp below its place and slides up over one
                        // second.
                        int y = MiscUtils.dpToPx(activity, 100) ;
                        activity.cleanButton.setTranslationY(y);
                        activity.cleanButton.animate()
                                .translationY(0)
                                .setDuration(1000)
                                .start();
                        // Both text views get the same junkSize, passed through the two MiscUtils
                        // formatting helpers.
                        activity.junkText.setText(MiscUtils.formatSize(activity.junkSize));
                        activity.junkSizeText.setText(MiscUtils.getUnitString(activity.junkSize));
                    }
                } else if (msg.what == MSG_ANIMATE_CLEAN) {
                    // Acts only while cleaning is true, as set by onClick.
                    if (!activity.cleaning) {
                        return;
                    }
                    // cleanJunk is called here, before the countdown animation is built.
                    activity.cleanJunk();

                    // Records the current time under two keys in the local stat preferences.
                    PrefsProvider.getLocalStatShared(activity).edit().putLong("stat_junk_clean_time", System.currentTimeMillis()).apply();
                    PrefsProvider.getLocalStatShared(activity).edit().putLong("galaxy_scan_junk_last_time", System.currentTimeMillis()).apply();

                    // Slides the clean button back down by the same 100 dp used to reveal it.
                    int y = MiscUtils.dpToPx(activity, 100);
                    activity.cleanButton.animate()
                            .translationY(y)
                            .setDuration(1000)
                            .start();
                    String cleanString = activity.getString(R.string.clean);
                    cleanString = cleanString + "...";
                    activity.cleanText.setText(cleanString);

                    // Counts from 0 to 100 over five seconds, driving the arc and the falling
                    // size; its end posts MSG_FINISH_CLEAN.
                    animator = ValueAnimator.ofInt(0, 100);
                    animator.setDuration(5000);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int progress = (int) animation.getAnimatedValue();
                            if (activity != null) {
                                if (activity.progressBar != null) {
                                    activity.progressBar.setProgress(progress);
                                }
                                if (activity.junkText != null) {
                                    if (progress < 99) {
                                        // Shows the remaining size falling linearly. For example,
                                        // at progress 40 with 1000 bytes it shows 600 bytes. From 99 on
                                        // it shows exactly "0" to avoid a rounding residue.
                                        long size = Float.valueOf(activity.junkSize * (((float)(100 - progress)) / 100f)).longValue();
                                        activity.junkText.setText(MiscUtils.formatSize(size));
                                    } else {
                                        activity.junkText.setText("0");
                                    }
                                }
                            }
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            sendEmptyMessage(MSG_FINISH_CLEAN);
                        }
                    });
                } else if (msg.what == MSG_FINISH_CLEAN) {
                    // The result shows the full junkSize, because the countdown only computed
                    // local values and never changed the field.
                    activity.resultJunkText.setText(MiscUtils.formatSize(activity.junkSize));
                    activity.resultJunkSizeText.setText(MiscUtils.getUnitString(activity.junkSize));

                    // The result panel starts one content-height below its place and slides up
                    // over 500 ms while the content is hidden.
                    int y = activity.contentLayout.getHeight();
                    activity.resultLayout.setTranslationY(y);
                    activity.resultLayout.setVisibility(View.VISIBLE);
                    activity.contentLayout.setVisibility(View.GONE);
                    activity.resultLayout.animate()
                            .translationY(0)
                            .setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (activity != null) {
                                        // Flags are cleared only after the slide finishes, so back
                                        // stays blocked until the result is in place.
                                        activity.cleaning = false;
                                        activity.scanning = false;
                                    }
                                }
                            })
                            .start();
                }
                if (animator != null) {
                    animator.start();
                }
            }
        }


    }

}
