/*
 * Plays a timed saving screen. A scan-line bounce loops for five seconds, then a five-second
 * progress fill replaces it. When the fill ends, the result panel slides up from below the screen
 * and finished is set. Back presses, including the close button, are ignored until then.
 * Afterwards, if no AdMob ad was opened and a remote setting allows it, an AdMob interstitial is
 * offered before the default back handling. Ads are requested at creation; their callbacks fill
 * one container and hide the other. onDestroy stops both animators.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.AdLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.interstitial.InterstitialLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.config.InterstitialAdManager;
import com.drabeto.cleanmaster.cleaner.antivirus.util.FlurryLogger;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.ads.RemoteSettings;
import com.drabeto.cleanmaster.cleaner.antivirus.view.AdViewHelper;
import com.drabeto.cleanmaster.cleaner.antivirus.view.ArcProgressBar;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class AutoSaverActivity extends BaseActivity {

    private View savingLayout;
    private View savingResultLayout;
    private ArcProgressBar progressBar;
    private ImageView scanIcon1;
    private ImageView scanIcon2;
    /**
     * Set only when the result panel has finished sliding in; until then onBackPressed does
     * nothing.
     */
    private boolean finished = false;
    /**
     * Counts bounce repeats; its parity picks which scan icon moves.
     */
    private int bounceCycle;
    private ValueAnimator bounceAnimator;
    private ValueAnimator progressAnimator;
    /**
     * Set by the AdMob open callbacks; when it is true, onBackPressed skips the interstitial.
     */
    private boolean adOpened = false;
    private AdLoader adManager;

    /**
     * Passes each loaded ad to its show method unless the activity is finishing.
     */
    private AdLoader.AdCallbackAdapter adCallback = new AdLoader.AdCallbackAdapter() {
        @Override
        public void onAdmobBanner(AdView adView) {
            super.onAdmobBanner(adView);
            if (!AutoSaverActivity.this.isFinishing()) {
                showAdmobBanner(adView);
            }
        }

        @Override
        public void onAdmobBannerOpen() {
            super.onAdmobBannerOpen();
            adOpened = true;
        }

        @Override
        public void onAdmobNative(UnifiedNativeAd nativeAppInstallAd) {
            super.onAdmobNative(nativeAppInstallAd);
            if (!AutoSaverActivity.this.isFinishing()) {
                showAdmobNative(nativeAppInstallAd);
            }
        }

        @Override
        public void onAdmobNativeOpen() {
            super.onAdmobNativeOpen();
            adOpened = true;
        }

        @Override
        public void onFBNative(NativeAd fbNativeAd) {
            super.onFBNative(fbNativeAd);
            if (!AutoSaverActivity.this.isFinishing()) {
                showFbNativeAd(fbNativeAd);
            }
        }

    };

    /**
     * Binds views and parks the result panel one display height down, so it starts off-screen. It
     * then starts the bounce, and the progress phase follows five seconds later.
     */
    private void initViews() {
        scanIcon1 = findViewById(R.id.iv_scan_1);
        scanIcon2 = findViewById(R.id.iv_scan_2);
        savingLayout = findViewById(R.id.saving_layout);
        savingResultLayout = findViewById(R.id.saving_result_layout);
        progressBar = findViewById(R.id.auto_bar_view);
        // The arc shows full during the bounce; startProgressAnimation resets it to 0.
        progressBar.setProgress(100);

        Display display = getWindowManager().getDefaultDisplay();
        savingResultLayout.setTranslationY(display.getHeight());
        // Close goes through onBackPressed, so it is ignored until finished is set.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        startBounceAnimation();

        // Posted on a view, so it can still run after the activity is destroyed; it then does
        // nothing.
        savingLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    startProgressAnimation();
                }
            }
        }, 5000);

    }

    /**
     * Shows a Facebook native ad in nativeAdContainer and hides the AdMob container. Nothing
     * happens if the layout has no nativeAdContainer.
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
            AdViewHelper.populateFBNativeAdView(this, fbNativeAd, adView,
                    nativeAdLayout, "AUTO_SAVING");
        }
    }

    /**
     * Swaps the banner into layout_admob in place of any earlier ad and hides the Facebook
     * container.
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
     * Inflates the AdMob native layout with no parent and puts it in layout_admob in place of any
     * earlier ad. It then hides the Facebook container and fills the view.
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
     * Sweeps from 0 to 290 dp, converted to pixels, every 1.5 seconds with no end;
     * startProgressAnimation or onDestroy cancels it.
     */
    private void startBounceAnimation() {
        bounceAnimator = ValueAnimator.ofFloat(0, MiscUtils.dpToPx(this, 290));
        bounceAnimator.setDuration(1500);
        bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                bounceCycle++;
            }
        });
        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                if (!AutoSaverActivity.this.isFinishing()) {
                    if (scanIcon1 != null && scanIcon2 != null) {
                        // The two scan lines take turns on each repeat, moving in opposite directions
                        if (bounceCycle % 2 == 0) {
                            scanIcon1.setTranslationY(-offset);
                        } else {
                            scanIcon2.setTranslationY(offset);
                        }
                    }
                }
            }
        });

        bounceAnimator.start();
    }

    /**
     * Ends the bounce phase. The bounce is cancelled, the arc is reset to 0 and the scan icons are
     * hidden before the five-second fill from 0 to 100 starts.
     */
    private void startProgressAnimation() {

        if (bounceAnimator != null && bounceAnimator.isRunning()) {
            bounceAnimator.cancel();
        }
        progressBar.setProgress(0);
        scanIcon1.setVisibility(View.GONE);
        scanIcon2.setVisibility(View.GONE);

        progressAnimator = ValueAnimator.ofInt(0, 100);

        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                progressBar.setProgress(progress);
            }
        });
        progressAnimator.setDuration(5000);
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // When the fill ends, the saving layout is hidden. The result panel then slides over
            // 600 ms from its current offset, the display height set in initViews, to 0. finished
            // is set only after that slide ends.
            @Override
            public void onAnimationEnd(Animator animation) {

                if (savingLayout != null) {
                    savingLayout.setVisibility(View.GONE);
                }
                ValueAnimator resultAnimator = ValueAnimator.ofFloat(
                        savingResultLayout.getTranslationY(), 0);
                resultAnimator.setDuration(600);
                resultAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float translation = (float) animation.getAnimatedValue();
                        if (!isFinishing()) {
                            savingResultLayout.setTranslationY(translation);
                        }
                    }
                });
                resultAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        finished = true;
                    }
                });

                resultAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressAnimator.start();
    }

    /**
     * Configures an AdLoader for AUTO_SAVING with AdMob native and Facebook native enabled, and a
     * default priority list naming facebook then admob_first. startInit runs before requestAd.
     */
    private void initAds() {
        ArrayList<String> list = new ArrayList<>();
        list.add("facebook");
        list.add("admob_first");
        adManager = new AdLoader(this);
        adManager.setAdLocationId("AUTO_SAVING")
                .setHasAdmobNativeAd(true)
                .setHasFBNativeAd(true)
                .setDefaultPriorityList(list)
                .setAdCallback(adCallback);

        adManager.startInit();
        adManager.requestAd();
    }

    /**
     * Before finished is set, back does nothing. After that, an AdMob-only interstitial is offered
     * when no AdMob ad was opened and the remote setting allows it, and a shown interstitial is
     * logged. The screen then closes whether or not one showed.
     */
    @Override
    public void onBackPressed() {
        if (finished) {

            boolean adShown = false;
            if (!adOpened) {
                if (RemoteSettings.isAutoSaverShowInterstitial()) {
                    adShown = InterstitialAdManager.initInstance(this).showAd(
                            InterstitialLoader.AdSource.OnlyAdmob, new InterstitialLoader.DismissListener() {
                                @Override
                                public void closedAd(InterstitialLoader loader) {

                                }
                            });
                    if (adShown) {
                        FlurryLogger.flurryLaunchType("galaxy_auto_save");
                    }
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_saver);
        // initViews starts the bounce and schedules the progress phase before ads are requested.
        initViews();
        initAds();
    }

    @Override
    protected void onDestroy() {
        // Both animators are stopped before super.onDestroy, since the bounce repeats with no end.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            // Listeners go first, so cancelling does not start the result slide during teardown.
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }

        if (bounceAnimator != null && bounceAnimator.isRunning()) {
            bounceAnimator.cancel();
        }
        super.onDestroy();
    }
}
