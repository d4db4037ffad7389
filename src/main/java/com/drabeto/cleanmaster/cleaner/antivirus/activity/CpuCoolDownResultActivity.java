package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.drabeto.cleanmaster.cleaner.antivirus.GalaxyApplication;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown.CpuCoolDownResultFragment;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.AdLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.util.CpuTempReader;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.util.StatConstants;
import com.drabeto.cleanmaster.cleaner.antivirus.view.AdViewHelper;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

/**
 * Result of the CPU cooler. Int extras "extra_to_result_reason" (a CpuCoolDownActivity.ScanMessage
 * ordinal) and "extra_to_result_app_number" go to CpuCoolDownResultFragment; Done and back lead to
 * the recommend screen when it has something to offer.
 */
public class CpuCoolDownResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate; its views are read in onPostCreate.
     */
    private CpuCoolDownResultFragment resultFragment;
    /**
     * Stays null when a cached ad is shown.
     */
    private AdLoader adLoader;
    private int reason;

    /**
     * Ads can arrive after the screen has begun closing; they are dropped then.
     */
    private AdLoader.AdCallbackAdapter adCallback = new AdLoader.AdCallbackAdapter() {
        @Override
        public void onAdmobNative(UnifiedNativeAd ad) {
            super.onAdmobNative(ad);
            if (!isFinishing()) {
                showAd(ad);
            }
        }

        @Override
        public void onFBNative(NativeAd ad) {
            super.onFBNative(ad);
            if (!isFinishing()) {
                showAd(ad);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool_down_result);
        findViewById(R.id.done_btn).setOnClickListener(this);
        // A missing extra counts as MSG_DEFAULT.
        reason = getIntent().getIntExtra("extra_to_result_reason", CpuCoolDownActivity.ScanMessage.MSG_DEFAULT.ordinal());
        resultFragment = CpuCoolDownResultFragment.newInstance(reason,
                getIntent().getIntExtra("extra_to_result_app_number", 0));
        getFragmentManager().beginTransaction()
                .add(R.id.fl_cpu_cool_down_result_container, resultFragment, "CpuCoolDownResultFrag")
                .commit();
        loadAd();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's views exist from here on. A finished cooling shows the temperature the
        // cooler stored, anything else the current one.
        if (CpuCoolDownActivity.ScanMessage.fromOrdinal(reason) == CpuCoolDownActivity.ScanMessage.MSG_ANIMATION_END) {
            // Reads 0 if the cooler never stored a temperature.
            int cooledTemp = PrefsProvider.getLocalStatShared(this).getInt("stat_last_cpu_cooler_temp", 0);
            resultFragment.getTvCoolDownMain().setText(getString(R.string.cpu_cool_down_cooled_to, cooledTemp));
        } else {
            int currentTemp = CpuTempReader.getCpuTemp(this, StatConstants.StatScope.LOCAL);
            resultFragment.getTvCoolDownMain().setText(getString(R.string.cpu_cool_down_current_temp, currentTemp));
        }
    }

    private void loadAd() {
        // An ad cached under this class's name is shown at once, and no request is made.
        Object adCache = ((GalaxyApplication) getApplication()).getAdCache(CpuCoolDownResultActivity.class.getSimpleName());
        if (adCache != null) {
            showAd(adCache);
            return;
        }
        // Default network order handed to the loader: "facebook" first, then "admob_first".
        ArrayList<String> priorityList = new ArrayList<>();
        priorityList.add("facebook");
        priorityList.add("admob_first");
        adLoader = new AdLoader(this);
        adLoader.setAdLocationId("SAVE_RESULT").setHasAdmobNativeAd(true).setHasFBNativeAd(true)
                .setDefaultPriorityList(priorityList).setAdCallback(adCallback);
        adLoader.startInit();
        adLoader.requestAd();
    }

    /**
     * Each network's ad fills its own container and hides the other. Null or any other type leaves
     * both containers as they are.
     */
    private void showAd(Object ad) {
        if (ad instanceof UnifiedNativeAd) {
            ViewGroup admobLayout = findViewById(R.id.layout_admob);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.adm_native_result_full_ad, null);
            // Cleared first so that a second AdMob ad replaces the first rather than stacking
            // under it.
            admobLayout.removeAllViews();
            admobLayout.addView(adView);
            admobLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.nativeAdContainer).setVisibility(View.GONE);
            AdViewHelper.populateAdmobNativeAdView((UnifiedNativeAd) ad, adView);
        } else if (ad instanceof NativeAd) {
            NativeAdLayout nativeAdLayout = findViewById(R.id.nativeAdContainer);
            nativeAdLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.layout_admob).setVisibility(View.GONE);
            // Not attached here; populateFBNativeAdView receives both the ad view and its
            // container.
            ViewGroup adView = (ViewGroup) getLayoutInflater().inflate(R.layout.fb_native_result_ads, nativeAdLayout, false);
            AdViewHelper.populateFBNativeAdView(this, (NativeAd) ad, adView, nativeAdLayout, "SAVE_RESULT");
        }
    }

    @Override
    public void onBackPressed() {
        // This screen finishes before the recommend screen starts, so back from there does not
        // return here.
        if (ResultRecommendActivity.isNeedRecommend(this)) {
            finish();
            Intent intent = new Intent(this, ResultRecommendActivity.class);
            intent.putExtra("from", CpuCoolDownResultActivity.class.getSimpleName());
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the Done button is registered, so every click takes the back path.
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
