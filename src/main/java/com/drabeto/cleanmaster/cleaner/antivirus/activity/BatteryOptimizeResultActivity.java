/*
 * Shows the result of a battery optimization. The "count" extra picks which title and description
 * text appear. After a 1.5 s delay, the result panel slides up from below the screen, and back is
 * ignored until that slide ends. A native ad for "SAVE_RESULT" is taken from the application's ad
 * cache or requested through an AdLoader. When the recommendation screen is due, a "RESULT_AD" ad
 * is preloaded into that cache under ResultRecommendActivity's key for that screen to use. The
 * done button, and back once the slide is over, either open ResultRecommendActivity and close this
 * screen or simply close it.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.drabeto.cleanmaster.cleaner.antivirus.GalaxyApplication;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.AdLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.interstitial.InterstitialLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.config.InterstitialAdManager;
import com.drabeto.cleanmaster.cleaner.antivirus.util.FlurryLogger;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.view.AdViewHelper;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class BatteryOptimizeResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept in a field so onDestroy can end a slide that is still running.
     */
    private ValueAnimator resultValueAnimator;
    private View           resultLayout;
    private View           releaseLayout;
    private View           doneBtn;

    private TextView tvTitle;
    private TextView tvTitle1;
    private TextView mBoostResultDesc;
    /**
     * Taken from the "count" intent extra; zero, or a missing extra, means nothing was optimized.
     */
    private int      mOptimizedAppCount;

    private        AdLoader      adLoader;
    private        AdLoader      resultAdLoader;
    /**
     * Passed to the interstitial manager's showAd; closing the interstitial runs no code, so this
     * screen simply stays in front.
     */
    InterstitialLoader.DismissListener interstitialLoaderDismissListener = new
            InterstitialLoader.DismissListener() {
        @Override
        public void closedAd(InterstitialLoader adLoader) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize_result);
        initViews();
        // A missing extra reads as 0, which takes the "no optimization needed" branch and hides
        // both titles.
        mOptimizedAppCount = getIntent().getIntExtra("count", 0);
        if (mOptimizedAppCount > 0) {
            tvTitle1.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            // Both title views get the same formatted string; for example, a count of 3 is passed
            // as the format argument of saver_success_des.
            tvTitle.setText(getString(R.string.saver_success_des,mOptimizedAppCount));
            tvTitle1.setText(getString(R.string.saver_success_des,mOptimizedAppCount));
            mBoostResultDesc.setText(getResources().getString(R.string.complete_release));
        }else{
            tvTitle.setVisibility(View.GONE);
            tvTitle1.setVisibility(View.GONE);
            mBoostResultDesc.setText(getResources().getString(R.string.no_optimization_needed));
        }
        // Ads are requested before any interstitial is shown, so a native ad can load behind it.
        loadAds();

        // The launch event is logged only when an interstitial is available and showAd reports
        // that it was shown.
        if (InterstitialAdManager.initInstance(this).hasInterstitialAds() &&
                InterstitialAdManager.initInstance(this).showAd(InterstitialLoader.AdSource.All,
                        interstitialLoaderDismissListener)) {
            FlurryLogger.flurryLaunchType("galaxy_result_battery_save_front");
        }
        // Stores the time of this result in the local stat preferences under
        // "stat_battery_saver_time"; apply() writes it asynchronously.
        PrefsProvider.getLocalStatShared(BatteryOptimizeResultActivity.this).edit().putLong
                ("stat_battery_saver_time", System.currentTimeMillis()).apply();
    }
    /**
     * Callback for the "SAVE_RESULT" loader; it shows whichever network's ad arrives, Facebook or
     * AdMob, in this screen.
     */
    private AdLoader.AdCallbackAdapter saveResultAdLoaderCallBack = new AdLoader.AdCallbackAdapter
            () {
        @Override
        public void onAdmobNative(UnifiedNativeAd ad) {
            super.onAdmobNative(ad);
            // Drops an ad that arrives while the activity is finishing, so views are not touched
            // on a closing screen.
            if (BatteryOptimizeResultActivity.this == null || isFinishing()) {
                return;
            }
            showAdmobNativeAd(ad);
        }

        @Override
        public void onFBNative(NativeAd nativeAd) {
            super.onFBNative(nativeAd);
            if (BatteryOptimizeResultActivity.this == null || isFinishing()) {
                return;
            }
            showFbNativeAd(nativeAd);
        }
    };
    /**
     * Set only by the slide animation's end listener; onBackPressed does nothing while it is
     * false.
     */
    private boolean animationFinished = false;

    /**
     * Makes the Facebook container visible and hides the AdMob container, so only one ad shows at
     * a time. The ad layout is inflated without attaching it (attach is false), and the helper
     * fills it in. Nothing happens if the container is absent from the layout.
     */
    private void showFbNativeAd(NativeAd ad) {
        NativeAdLayout adContainer = findViewById(R.id.nativeAdContainer);
        if (adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            ViewGroup adView = (ViewGroup) inflater.inflate(R.layout.fb_native_result_ads,
                    adContainer, false);
            ViewGroup admob = findViewById(R.id.layout_admob);
            if (admob != null) {
                admob.setVisibility(View.GONE);
            }
            AdViewHelper.populateFBNativeAdView(this, ad, adView, adContainer, "SAVE_RESULT");
        }

    }

    /**
     * Inflates the AdMob template with no parent, then replaces any earlier child of layout_admob
     * through removeAllViews, so repeated calls never stack ads. The Facebook container is hidden.
     */
    private void showAdmobNativeAd(UnifiedNativeAd ad) {
        ViewGroup admob = findViewById(R.id.layout_admob);
        if (admob != null) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) (getLayoutInflater().inflate(R
                    .layout.adm_native_result_full_ad, null));
            admob.removeAllViews();
            admob.addView(adView);
            admob.setVisibility(View.VISIBLE);
            ViewGroup fb = findViewById(R.id.nativeAdContainer);
            if (fb != null) {
                fb.setVisibility(View.GONE);
            }
            AdViewHelper.populateAdmobNativeAdView(ad, adView);
        }
    }

    /**
     * Callback for the "RESULT_AD" loader. It does not display the ad; it stores it in the
     * application cache under ResultRecommendActivity's simple name, for that screen to pick up
     * later.
     */
    private AdLoader.AdCallbackAdapter resultRecommendAdLoaderCallback = new AdLoader
            .AdCallbackAdapter() {
        @Override
        public void onAdmobNative(UnifiedNativeAd ad) {
            super.onAdmobNative(ad);
            if (BatteryOptimizeResultActivity.this == null || isFinishing()) {
                return;
            }
            ((GalaxyApplication) getApplication()).putAdCache
                    (ResultRecommendActivity.class.getSimpleName(), ad);
        }

        @Override
        public void onFBNative(NativeAd nativeAd) {
            super.onFBNative(nativeAd);
            if (BatteryOptimizeResultActivity.this == null || isFinishing()) {
                return;
            }
            ((GalaxyApplication) getApplication()).putAdCache(ResultRecommendActivity
                    .class.getSimpleName(), nativeAd);
        }
    };

    /**
     * Looks in the application ad cache under this class's simple name. If nothing is there, it
     * builds and starts a new loader. Otherwise it shows the cached object by its runtime type; an
     * object of any other type shows nothing.
     */
    private void loadAds() {
        Object savedResultAdCache = ((GalaxyApplication) getApplication()).getAdCache
                (BatteryOptimizeResultActivity.class.getSimpleName());
        if (savedResultAdCache == null) {
            // Order matters: "facebook" comes before "admob_first" in the default priority list
            // given to the loader.
            ArrayList<String> priorityList = new ArrayList<>();
            priorityList.add("facebook");
            priorityList.add("admob_first");
            adLoader = new AdLoader(this);
            adLoader.setAdLocationId("SAVE_RESULT").setHasAdmobNativeAd(true).setHasFBNativeAd(true).setDefaultPriorityList(priorityList).setAdCallback
                    (saveResultAdLoaderCallBack);
            // startInit runs before requestAd, the same order used by both loaders in this class.
            adLoader.startInit();
            adLoader.requestAd();
        } else {
            if (savedResultAdCache instanceof UnifiedNativeAd) {
                showAdmobNativeAd((UnifiedNativeAd) savedResultAdCache);
            } else if (savedResultAdCache instanceof NativeAd) {
                showFbNativeAd((NativeAd) savedResultAdCache);
            }
        }
        // Uses its own AdLoader field, so this request runs independently of the "SAVE_RESULT" one
        // above.
        if (ResultRecommendActivity.isNeedRecommend(this)) {
            // Preload the ad shown on the recommendation screen
            ArrayList<String> priorityList = new ArrayList<>();
            priorityList.add("facebook");
            priorityList.add("admob_first");
            resultAdLoader = new AdLoader(this);
            resultAdLoader.setAdLocationId("RESULT_AD").setHasAdmobNativeAd(true).setHasFBNativeAd
                    (true).setDefaultPriorityList(priorityList).setAdCallback
                            (resultRecommendAdLoaderCallback);
            resultAdLoader.startInit();
            resultAdLoader.requestAd();
        }
    }

    private void initViews() {
        tvTitle1 = findViewById(R.id.tv_title_1);
        tvTitle = findViewById(R.id.tv_title);
        resultLayout = findViewById(R.id.result_layout);
        doneBtn = findViewById(R.id.done_btn);
        doneBtn.setOnClickListener(this);
        releaseLayout = findViewById(R.id.release_layout);
        mBoostResultDesc = findViewById(R.id.boost_result_desc);
        Display display = BatteryOptimizeResultActivity.this.getWindowManager().getDefaultDisplay();
        // Shifting the panel down by the display height puts it just below the visible area, and
        // startSlideAnimation then starts from there.
        resultLayout.setTranslationY
                (display.getHeight());
        // The slide begins 1500 ms after the views are set up; until then only the release layout
        // is seen and back is ignored.
        releaseLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen closed or recreated within the delay is not animated.
                if (!isDestroyed()) {
                    startSlideAnimation();
                }
            }
        }, 1500);
    }

    private void startSlideAnimation() {
        // Animates from the current offset (the display height set in initViews) to 0 over 800 ms.
        resultValueAnimator = ValueAnimator.ofFloat(resultLayout.getTranslationY(), 0);
        resultValueAnimator.setDuration(800);
        resultValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // Updates are skipped once the activity is finishing, leaving the panel where it
                // is.
                if (isFinishing()) {
                    return;
                }
                resultLayout.setTranslationY(value);
            }
        });
        resultValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationFinished = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The release layout is removed as soon as the slide starts, so the two layouts do
                // not overlap.
                releaseLayout.setVisibility(View.GONE);
            }
        });
        resultValueAnimator.start();
    }

    @Override
    public void onBackPressed() {
        // Before the slide ends, including during the 1.5 s delay, back presses are swallowed.
        if (animationFinished) {
            if (ResultRecommendActivity.isNeedRecommend(this)) {
                // finish() runs before the recommendation screen starts, so returning from it does
                // not land back here; the "from" extra names this class.
                finish();
                Intent intent = new Intent(this, ResultRecommendActivity.class);
                intent.putExtra("from", BatteryOptimizeResultActivity.class.getSimpleName());
                startActivity(intent);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done_btn:
                // Same routing as onBackPressed, but with no animationFinished check, so the
                // button works as soon as it can be tapped.
                if (ResultRecommendActivity.isNeedRecommend(this)) {
                    finish();
                    Intent intent = new Intent(this, ResultRecommendActivity.class);
                    intent.putExtra("from", BatteryOptimizeResultActivity.class.getSimpleName());
                    startActivity(intent);
                } else {
                    super.onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // end() jumps the slide to its final value and fires onAnimationEnd before the activity is
        // torn down.
        if (resultValueAnimator != null && resultValueAnimator.isRunning()) {
            resultValueAnimator.end();
        }
        super.onDestroy();
    }
}
