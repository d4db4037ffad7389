/*
 * Shows the outcome of a memory boost. onCreate fills both sets of result views from the
 * "TypeResult" count, offers an interstitial when one is ready, and saves a timestamp. initViews
 * parks the result panel below the screen and, after 1.5 s, slides it up while hiding the release
 * panel. loadAds either shows a native ad already cached in the application under this class's
 * simple name or requests one, and may prefetch a second ad into the cache for
 * ResultRecommendActivity. Back is ignored until the slide ends; after that, Back and Done both
 * either hand off to ResultRecommendActivity or close the screen.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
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
import com.drabeto.cleanmaster.cleaner.antivirus.config.InterstitialAdManager;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.interstitial.InterstitialLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.util.FlurryLogger;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.view.AdViewHelper;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class BoostResultActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Panel that slides in from below; its starting offset is set in initViews and read back by
     * startSlideAnimation.
     */
    private View resultLayout;
    /**
     * Shown first, then hidden as soon as the slide starts.
     */
    private View releaseLayout;
    private View doneButton;
    private ValueAnimator slideAnimator;
    /**
     * Set only in onAnimationEnd; while false, onBackPressed does nothing.
     */
    private boolean animationDone = false;
    /**
     * Created only when no cached ad exists for this screen.
     */
    private AdLoader adLoader;
    /**
     * Created only when ResultRecommendActivity.isNeedRecommend is true; its ad is cached, not
     * shown here.
     */
    private AdLoader recommendLoader;
    private TextView resultNumber, resultDescription, resultMb;
    private TextView textNumber, boostResultDesc, textMb;
    /**
     * Number of apps from the "TypeResult" extra, 0 when the extra is absent.
     */
    private int boostedAppCount;


    /**
     * Passed to showAd; closedAd has no body, so closing the interstitial leaves this screen as it
     * was.
     */
    InterstitialLoader.DismissListener dismissListener = new InterstitialLoader.DismissListener() {
        @Override
        public void closedAd(InterstitialLoader loader) {
        }
    };

    /**
     * Done is clickable at once, before the slide runs, while Back waits for it.
     */
    private void initViews() {
        resultNumber = findViewById(R.id.result_text_number);
        resultDescription = findViewById(R.id.result_boost_result_desc);
        resultMb = findViewById(R.id.result_text_mb);


        resultLayout = findViewById(R.id.result_layout);
        doneButton = findViewById(R.id.done_btn);
        doneButton.setOnClickListener(this);
        releaseLayout = findViewById(R.id.release_layout);

        textNumber = findViewById(R.id.text_number);
        boostResultDesc = findViewById(R.id.boost_result_desc);
        textMb = findViewById(R.id.text_mb);


        Display display = getWindowManager().getDefaultDisplay();
        // Moving the panel down by the full display height puts it off screen; this must happen
        // before the slide, because the animator starts from the current translation.
        resultLayout.setTranslationY(display.getHeight());
        // The runnable runs on the UI thread 1500 ms later, so the release panel stays visible for
        // that time.
        releaseLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                startSlideAnimation();
            }
        }, 1500);
    }

    /**
     * Shows the "SAVE_RESULT" ad as soon as it loads, unless the activity is finishing, so a
     * closing screen's views are not filled.
     */
    private AdLoader.AdCallbackAdapter boostAdCallback = new AdLoader.AdCallbackAdapter() {
        @Override
        public void onAdmobNative(UnifiedNativeAd unifiedNativeAd) {
            super.onAdmobNative(unifiedNativeAd);
            if (BoostResultActivity.this != null
                    && !BoostResultActivity.this.isFinishing()) {
                showAdmobAd(unifiedNativeAd);
            }
        }

        @Override
        public void onFBNative(NativeAd ad) {
            super.onFBNative(ad);
            if (BoostResultActivity.this != null
                    && !BoostResultActivity.this.isFinishing()) {
                showFbAd(ad);
            }
        }
    };

    /**
     * Does nothing when the layout has no nativeAdContainer. It hides the AdMob slot so that only
     * one ad is visible.
     */
    private void showFbAd(NativeAd ad) {
        NativeAdLayout nativeAdLayout = findViewById(R.id.nativeAdContainer);
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false; the helper receives both the ad view and its
            // container and places the ad.
            ViewGroup adView = (ViewGroup) inflater.inflate(R.layout.fb_native_result_ads, nativeAdLayout, false);

            ViewGroup layout_admob = findViewById(R.id.layout_admob);
            if (layout_admob != null) {
                layout_admob.setVisibility(View.GONE);
            }

            //Helper which populates FB Ad.
            AdViewHelper.populateFBNativeAdView(BoostResultActivity.this, ad, adView, nativeAdLayout,"SAVE_RESULT");
        }
    }

    /**
     * Counterpart of showFbAd. removeAllViews lets a second call replace the ad instead of
     * stacking it, and the Facebook container is hidden.
     */
    private void showAdmobAd(UnifiedNativeAd unifiedNativeAd) {
        ViewGroup layout_admob = findViewById(R.id.layout_admob);
        if (layout_admob != null) {
            UnifiedNativeAdView ad_view = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.adm_native_result_full_ad, null);
            layout_admob.removeAllViews();
            layout_admob.addView(ad_view);
            layout_admob.setVisibility(View.VISIBLE);
            ViewGroup nativeAdContainer = findViewById(R.id.nativeAdContainer);
            if (nativeAdContainer != null) {
                nativeAdContainer.setVisibility(View.GONE);
            }
            AdViewHelper.populateAdmobNativeAdView(unifiedNativeAd, ad_view);
        }
    }

    /**
     * Does not display anything; it stores the loaded ad under ResultRecommendActivity's simple
     * name so that screen can pick it up from the application cache.
     */
    private AdLoader.AdCallbackAdapter recommendAdCallback = new AdLoader.AdCallbackAdapter() {
        @Override
        public void onAdmobNative(UnifiedNativeAd unifiedNativeAd) {
            super.onAdmobNative(unifiedNativeAd);
            if (BoostResultActivity.this != null
                    && !BoostResultActivity.this.isFinishing()) {
                ((GalaxyApplication) getApplication()).putAdCache(ResultRecommendActivity.class.getSimpleName(),unifiedNativeAd);
            }
        }

        @Override
        public void onFBNative(NativeAd ad) {
            super.onFBNative(ad);
            if (BoostResultActivity.this != null
                    && !BoostResultActivity.this.isFinishing()) {
                ((GalaxyApplication) getApplication()).putAdCache(ResultRecommendActivity.class.getSimpleName(),ad);
            }
        }

    };

    private void loadAds() {
        // A hit here shows the ad at once and skips the network request.
        Object adCache = ((GalaxyApplication) getApplication()).getAdCache(BoostResultActivity.class.getSimpleName());
        if (adCache == null) {
            // Facebook is tried ahead of "admob_first" in the default priority list.
            ArrayList<String> priorityList = new ArrayList<>();
            priorityList.add("facebook");
            priorityList.add("admob_first");
            adLoader = new AdLoader(BoostResultActivity.this);
            adLoader.setAdLocationId("SAVE_RESULT").
                    setHasAdmobNativeAd(true).setHasFBNativeAd(true)
                    .setDefaultPriorityList(priorityList).setAdCallback(boostAdCallback);
            adLoader.startInit();
            adLoader.requestAd();
        } else {
            if (adCache instanceof UnifiedNativeAd) {
                showAdmobAd((UnifiedNativeAd) adCache);
            } else if (adCache instanceof NativeAd) {
                showFbAd((NativeAd) adCache);
            }
        }

        // Independent of the cache branch above, so the prefetch also runs when this screen's ad
        // came from the cache.
        if (ResultRecommendActivity.isNeedRecommend(BoostResultActivity.this)) {
            ArrayList<String> priorityList = new ArrayList<>();
            priorityList.add("facebook");
            priorityList.add("admob_first");
            recommendLoader = new AdLoader(this);
            recommendLoader.setAdLocationId("RESULT_AD").
                    setHasFBNativeAd(true).setHasAdmobNativeAd(true).
                    setDefaultPriorityList(priorityList).setAdCallback(recommendAdCallback);
            recommendLoader.startInit();
            recommendLoader.requestAd();
        }
    }


    /**
     * Slides the result panel from its current offset to 0 over 800 ms. Back stays blocked until
     * onAnimationEnd sets animationDone; Done does not wait for it.
     */
    private void startSlideAnimation() {
        // Animates from the offset set in initViews (the display height) to 0 over 800 ms.
        slideAnimator = ValueAnimator.ofFloat(resultLayout.getTranslationY(),
                0);
        slideAnimator.setDuration(800);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Skips moving the panel once the activity is finishing.
                if (!isFinishing()) {
                    resultLayout.setTranslationY(value);
                }
            }
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                releaseLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationDone = true;
            }
        });
        slideAnimator.start();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed until the slide has ended. After that it follows the same choice as
        // the Done button.
        if (animationDone) {
            if (ResultRecommendActivity.isNeedRecommend(this)) {
                // finish runs before the new screen starts, so this screen is not left in the back
                // stack; "from" tells the next screen where it was opened from.
                finish();
                Intent intent = new Intent(this, ResultRecommendActivity.class);
                intent.putExtra("from", BoostResultActivity.class.getSimpleName());
                startActivity(intent);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.done_btn:
                // Unlike Back, Done does not wait for animationDone.
                if (ResultRecommendActivity.isNeedRecommend(this)) {
                    finish();
                    Intent intent = new Intent(this, ResultRecommendActivity.class);
                    intent.putExtra("from", BoostResultActivity.class.getSimpleName());
                    startActivity(intent);
                } else {
                    // Calls the superclass onBackPressed directly, which bypasses this class's
                    // animationDone check.
                    super.onBackPressed();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_result);
        initViews();
        loadAds();
        Intent intent = getIntent();
        boostedAppCount = intent.getIntExtra("TypeResult", 0);
        if (boostedAppCount > 0) {
            // Shows the count times 33; for example, 3 apps show "99" on both sets of views, with
            // the MB unit visible.
            resultNumber.setText(boostedAppCount * 33 + "");
            resultDescription.setText(getResources().getString(R.string.complete_release));
            resultMb.setVisibility(View.VISIBLE);

            textNumber.setText(boostedAppCount * 33 + "");
            boostResultDesc.setText(getResources().getString(R.string.complete_release));
            textMb.setVisibility(View.VISIBLE);


            long total_Memory = BoostActivity.getTotalMemory();
            // Saves three quarters of BoostActivity.getTotalMemory() as a long, for example
            // 4,000,000,000 becomes 3,000,000,000. This happens only when at least one app was
            // boosted.
            PrefsProvider.getLocalStatShared(this).edit()
                    .putLong("total_memory",(long)(total_Memory*0.75))
                    .apply();
        } else {
            // A count of 0 or less shows the already-done texts and hides both unit labels.
            textNumber.setText(getResources().getString(R.string.already_done));
            boostResultDesc.setText(getResources().getString(R.string.no_optimization_needed));
            textMb.setVisibility(View.GONE);

            resultNumber.setText(getResources().getString(R.string.already_done));
            resultDescription.setText(getResources().getString(R.string.no_optimization_needed));
            resultMb.setVisibility(View.GONE);
        }

        if (InterstitialAdManager.initInstance(this).hasInterstitialAds()) {
            // The Flurry event is logged only when showAd reports that an interstitial was
            // actually shown.
            if (InterstitialAdManager.initInstance(this).showAd(InterstitialLoader.AdSource.All, dismissListener)) {
                FlurryLogger.flurryLaunchType("galaxy_result_battery_save_front");
            }

        }
        // Written on every creation, whether or not anything was boosted.
        PrefsProvider.getLocalStatShared(this).edit()
                .putLong("stat_memory_result_time", System.currentTimeMillis())
                .apply();
    }


    @Override
    protected void onDestroy() {
        // end() jumps to the final position and fires onAnimationEnd, so no update runs after the
        // activity is gone.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.end();
        }
        super.onDestroy();
    }

}
