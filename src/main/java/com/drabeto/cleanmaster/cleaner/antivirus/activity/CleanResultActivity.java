/*
 * Shows the outcome of a junk clean and moves the user on from it. The cleaned size, or a
 * "perfect" message, comes from the launching intent. The result panel starts one screen height
 * below its place and slides up 1.5 s after creation, hiding the release layout as it starts. The
 * back key does nothing until that slide ends. A native ad for this screen is taken from the
 * application's ad cache or loaded fresh, and a second ad may be preloaded into the cache for
 * ResultRecommendActivity. Both the done button and the back key lead to ResultRecommendActivity
 * when ResultRecommendActivity.isNeedRecommend allows it.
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
import com.drabeto.cleanmaster.cleaner.antivirus.ads.interstitial.InterstitialLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.config.InterstitialAdManager;
import com.drabeto.cleanmaster.cleaner.antivirus.util.FlurryLogger;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.view.AdViewHelper;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class CleanResultActivity extends BaseActivity implements View.OnClickListener{

    private TextView   totalSizeText;
    private TextView   junkUnitText;
    private View       releaseLayout;
    private View       resultLayout;
    private View       doneButton;
    private ValueAnimator slideAnimator;
    /**
     * Kept as a field so that onDestroy can remove this exact callback from releaseLayout if the
     * delayed slide has not started yet.
     */
    private Runnable slideStart;
    /**
     * Set only when the slide-in animator ends; onBackPressed ignores the back key until then.
     */
    private boolean         animationFinished = false;
    private TextView junkCleanSizeText;
    private TextView junkCleanUnitText;
    private AdLoader saveResultAdLoader;
    private AdLoader recommendAdLoader;

    /**
     * Passed to the interstitial manager in onCreate; it takes no action when the ad is dismissed.
     */
    InterstitialLoader.DismissListener interstitialListener = new InterstitialLoader.DismissListener() {

        @Override
        public void closedAd(InterstitialLoader adsLoader) {
        }

    };

    /**
     * Must run after bindViews, because it writes to the text views that bindViews looks up.
     */
    private void applyResultMode() {
        Intent    intent    = getIntent();
        // Both extras have defaults, so an intent without them shows a size of 0 with its units.
        boolean   isDelete  = intent.getBooleanExtra("isDeleteAll", false);
        long selectedSize = intent.getLongExtra("selectedSize", 0);

        // When all items were deleted, the "perfect" string replaces both size texts and both unit
        // labels are hidden. Otherwise the unit labels are made visible again before the size is
        // written.
        if (isDelete) {
            totalSizeText.setText(getString(R.string.clean_perfect));
            junkUnitText.setVisibility(View.GONE);
            junkCleanSizeText.setText(R.string.clean_perfect);
            junkCleanUnitText.setVisibility(View.GONE);
        } else {
            junkUnitText.setVisibility(View.VISIBLE);
            junkCleanUnitText.setVisibility(View.VISIBLE);
            updateSizeTexts(selectedSize);
        }
    }

    /**
     * Writes the same byte count into both the headline pair and the cleaned-size pair, with
     * MiscUtils giving the number and its unit separately.
     */
    private void updateSizeTexts(long nSize) {
        junkUnitText.setText(MiscUtils.getUnitString(nSize));
        totalSizeText.setText(MiscUtils.formatSize(nSize));
        junkCleanSizeText.setText(MiscUtils.formatSize(nSize));
        junkCleanUnitText.setText(MiscUtils.getUnitString(nSize));
    }

    /**
     * Shows the Facebook container and hides the AdMob one, so only one ad source is visible at a
     * time. It does nothing if the layout has no nativeAdContainer.
     */
    private void showFacebookAd(NativeAd fbAd) {
        NativeAdLayout nativeAdLayout = findViewById(R.id.nativeAdContainer);
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing false inflates against the container for its layout params without
            // attaching; AdViewHelper receives both the view and the container.
            ViewGroup adView = (ViewGroup) inflater.inflate(R.layout.fb_native_result_ads, nativeAdLayout, false);
            ViewGroup admob = findViewById(R.id.layout_admob);
            if (admob != null) {
                admob.setVisibility(View.GONE);
            }
            AdViewHelper.populateFBNativeAdView(this, fbAd, adView, nativeAdLayout, "SAVE_RESULT");
        }
    }

    /**
     * Mirror of showFacebookAd for AdMob: fills layout_admob, shows it and hides the Facebook
     * container.
     */
    private void showAdmobAd(UnifiedNativeAd nativeAd) {
        ViewGroup admob = findViewById(R.id.layout_admob);
        if (admob != null) {
            UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.adm_native_result_full_ad, null);
            // Clearing first keeps a second call from stacking a second ad view in the container.
            admob.removeAllViews();
            admob.addView(unifiedNativeAdView);
            admob.setVisibility(View.VISIBLE);
            ViewGroup fbAdContainer = findViewById(R.id.nativeAdContainer);
            if (fbAdContainer != null) {
                fbAdContainer.setVisibility(View.GONE);
            }
            AdViewHelper.populateAdmobNativeAdView(nativeAd, unifiedNativeAdView);
        }
    }

    /**
     * Also schedules the entry slide, so it must run after setContentView.
     */
    private void bindViews() {
        totalSizeText   = findViewById(R.id.total_size_text);
        junkUnitText      = findViewById(R.id.junk_unit_text);
        releaseLayout      = findViewById(R.id.release_layout);
        resultLayout      = findViewById(R.id.result_layout);
        doneButton         = findViewById(R.id.done_btn);
        junkCleanSizeText = findViewById(R.id.junk_clean_size);
        junkCleanUnitText = findViewById(R.id.junk_clean_unit);

        doneButton.setOnClickListener(this);
        Display display = getWindowManager().getDefaultDisplay();
        // Moving the panel down by the full display height puts it just off the bottom of the
        // screen; playEntryAnimation animates from this value back to 0.
        resultLayout.setTranslationY(display.getHeight());
        slideStart = new Runnable() {
            @Override
            public void run() {
                playEntryAnimation();
            }
        };
        // The slide starts 1500 ms after creation, giving the release layout that long on screen.
        releaseLayout.postDelayed(slideStart, 1500);
    }

    /**
     * The save-result ad comes from the cache if one is stored under this class's simple name;
     * otherwise an AdLoader is built and asked for one, with a default priority of "facebook" then
     * "admob_first".
     */
    private void loadAds() {
        Object adCache = ((GalaxyApplication) getApplication()).getAdCache(CleanResultActivity.class.getSimpleName());
        if(adCache == null){
            ArrayList<String> defaultPriorityList = new ArrayList<>();
            defaultPriorityList.add("facebook");
            defaultPriorityList.add("admob_first");
            saveResultAdLoader = new AdLoader(this);
            saveResultAdLoader
                    .setAdLocationId("SAVE_RESULT")
                    .setHasAdmobNativeAd(true)
                    .setHasFBNativeAd(true)
                    .setDefaultPriorityList(defaultPriorityList)
                    .setAdCallback(saveResultAdCallback);
            saveResultAdLoader.startInit();
            saveResultAdLoader.requestAd();
        }else{
            // A cached entry of any other type is ignored and no ad is shown.
            if(adCache instanceof UnifiedNativeAd){
                showAdmobAd((UnifiedNativeAd)adCache);
            }else{
               if(adCache instanceof NativeAd) {
                   showFacebookAd((NativeAd) (adCache));
               }
            }
        }

        // The recommend ad is only loaded here, not shown; its callback stores it in the cache for
        // ResultRecommendActivity.
        if(ResultRecommendActivity.isNeedRecommend(this)) {
            ArrayList<String> defaultPriorityList = new ArrayList<>();
            defaultPriorityList.add("facebook");
            defaultPriorityList.add("admob_first");
            recommendAdLoader = new AdLoader(this);
            recommendAdLoader
                    .setAdLocationId("RESULT_AD")
                    .setHasAdmobNativeAd(true)
                    .setHasFBNativeAd(true)
                    .setDefaultPriorityList(defaultPriorityList)
                    .setAdCallback(recommendAdCallback);
            recommendAdLoader.startInit();
            recommendAdLoader.requestAd();
        }
    }

    /**
     * Animates translationY from its current value, one screen height after bindViews, to 0 over
     * 800 ms.
     */
    private void playEntryAnimation() {
        slideAnimator = ValueAnimator.ofFloat(resultLayout.getTranslationY(), 0.0f);
        slideAnimator.setDuration(800);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fValue = (float) animation.getAnimatedValue();
                // Frames that arrive while the activity is finishing leave the panel where it is.
                if(!isFinishing()) {
                    resultLayout.setTranslationY(fValue);
                }
            }
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationFinished = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The release layout disappears as soon as the slide begins, not when it ends.
                releaseLayout.setVisibility(View.GONE);
            }
        });
        slideAnimator.start();
    }

    /**
     * Until animationFinished is true, the back key is swallowed and the screen stays.
     */
    @Override
    public void onBackPressed() {
        // When a recommendation is due, this screen finishes and ResultRecommendActivity starts
        // with "from" set to this class's simple name; otherwise the normal back handling runs.
        if(animationFinished) {
            if(ResultRecommendActivity.isNeedRecommend(this)){
                finish();
                Intent intent = new Intent(this, ResultRecommendActivity.class);
                intent.putExtra("from", CleanResultActivity.class.getSimpleName());
                startActivity(intent);
            }else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Unlike the back key, the done button works before the slide has finished.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.done_btn:
                if(ResultRecommendActivity.isNeedRecommend(this)){
                    finish();
                    Intent intent = new Intent(this, ResultRecommendActivity.class);
                    intent.putExtra("from", CleanResultActivity.class.getSimpleName());
                    startActivity(intent);
                }else {
                    // Calling super here skips this class's onBackPressed and its
                    // animationFinished check, so the press always closes the screen.
                    super.onBackPressed();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_clean);

        // Views are bound first, then filled from the intent, then the ad containers are used by
        // loadAds.
        bindViews();
        applyResultMode();
        loadAds();

        // showAd is attempted only when hasInterstitialAds is true, and the launch type is logged
        // only when showAd reports true.
        if (InterstitialAdManager.initInstance(this).hasInterstitialAds() &&
            InterstitialAdManager.initInstance(this).showAd(InterstitialLoader.AdSource.All,
                interstitialListener)) {
            FlurryLogger.flurryLaunchType("galaxy_result_battery_save_front");
        }

        // Records when the last junk clean result was shown, as milliseconds since the epoch.
        PrefsProvider.getLocalStatShared(this).edit().putLong("stat_junk_clean_time", System.currentTimeMillis()).apply();
    }

    @Override
    protected void onDestroy() {
        // A slide not yet begun is dropped. Ending a running animator fires onAnimationEnd, so the
        // animation does not keep running after destroy.
        releaseLayout.removeCallbacks(slideStart);
        if(slideAnimator != null && slideAnimator.isRunning()){
            slideAnimator.end();
        }
        super.onDestroy();
    }

    /**
     * Shows whichever native ad arrives, unless the activity is already finishing.
     */
    private AdLoader.AdCallbackAdapter saveResultAdCallback = new AdLoader.AdCallbackAdapter(){
        @Override
        public void onAdmobNative(UnifiedNativeAd nativeAd) {
            super.onAdmobNative(nativeAd);
            if(CleanResultActivity.this != null && !CleanResultActivity.this.isFinishing()) {
                showAdmobAd(nativeAd);
            }
        }

        @Override
        public void onFBNative(NativeAd nativeAd) {
            super.onFBNative(nativeAd);
            if(CleanResultActivity.this != null && !CleanResultActivity.this.isFinishing()){
                showFacebookAd(nativeAd);
            }
        }
    };

    /**
     * Stores the loaded ad under ResultRecommendActivity's simple name instead of showing it,
     * unless this activity is finishing.
     */
    private AdLoader.AdCallbackAdapter recommendAdCallback = new AdLoader.AdCallbackAdapter() {
        @Override
        public void onAdmobNative(UnifiedNativeAd nativeAd) {
            super.onAdmobNative(nativeAd);
            if(CleanResultActivity.this != null && !CleanResultActivity.this.isFinishing()) {
                ((GalaxyApplication)getApplication()).putAdCache(ResultRecommendActivity.class.getSimpleName(), nativeAd);
            }
        }

        @Override
        public void onFBNative(NativeAd nativeAd) {
            super.onFBNative(nativeAd);
            if(CleanResultActivity.this != null && !CleanResultActivity.this.isFinishing()){
                ((GalaxyApplication)getApplication()).putAdCache(ResultRecommendActivity.class.getSimpleName(), nativeAd);
            }
        }
    };
}
