package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.drabeto.cleanmaster.cleaner.antivirus.GalaxyApplication;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.view.AdViewHelper;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened by the result screens (String extra "from" = the result screen's simple name). Lists one
 * row per feature whose "last done" time is more than 15 minutes old; a tap opens that feature.
 * Shows the native ad the result screens cache under this class's simple name.
 */
public class ResultRecommendActivity extends BaseActivity {

    // One entry per feature: the local-stat time its screen writes when done, the row text and
    // the screen that opens it.
    private static final String[] TIME_KEYS = {"stat_junk_clean_time", "stat_memory_result_time",
            "stat_battery_saver_time", "stat_notification_clean_time", "stat_enter_applock_time"};
    /**
     * Must keep the same length and order as TIME_KEYS; one index picks from all three arrays.
     */
    private static final int[] TITLES = {R.string.recommend_junk_clean, R.string.recommend_memory_boost,
            R.string.recommend_battery_saver, R.string.recommend_notification_clean, R.string.recommend_app_lock};
    /**
     * Simple class names, resolved in openFeature under the application id plus ".activity.".
     */
    private static final String[] SCREENS = {"CleanActivity", "BoostActivity", "BatteryOptimizeActivity",
            "NotificationCleanerActivity", "LockerGuideStep1Activity"};

    /**
     * Indexes of the features not done in the last 15 minutes; a feature never done counts as
     * not done lately.
     */
    private static List<Integer> getRecommendations(Context context) {
        SharedPreferences stat = PrefsProvider.getLocalStatShared(context);
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < TIME_KEYS.length; i++) {
            // A missing key reads 0, so a feature never done is always listed. Example: done 10
            // minutes ago gives 600000 ms, not over 900000, so it is not listed; 16 minutes gives
            // 960000 ms, so it is listed. Exactly 15 minutes is not listed.
            if (System.currentTimeMillis() - stat.getLong(TIME_KEYS[i], 0) > AlarmManager.INTERVAL_FIFTEEN_MINUTES) {
                result.add(i);
            }
        }
        return result;
    }

    /**
     * The result screens open this screen only when it is true. onCreate recomputes the list, so
     * it can differ slightly by then.
     */
    public static boolean isNeedRecommend(Context context) {
        return !getRecommendations(context).isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_recommend);
        ViewGroup list = findViewById(R.id.ll_recommend_list);
        for (final int i : getRecommendations(this)) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_result_recommend, list, false);
            row.setText(TITLES[i]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFeature(i);
                }
            });
            list.addView(row);
        }
        // Nothing cached passes null, and no ad is shown.
        showAd(((GalaxyApplication) getApplication()).getAdCache(ResultRecommendActivity.class.getSimpleName()));
    }

    private void openFeature(int index) {
        String screen = SCREENS[index];
        // App lock opens as the home screen opens it: the guide until the user has skipped it.
        if ("stat_enter_applock_time".equals(TIME_KEYS[index])
                && PrefsProvider.getLocalStatShared(this).getBoolean("stat_lock_skip_guide", false)) {
            screen = "LockMainActivity";
        }
        Intent intent = new Intent();
        // Resolves only while the application id matches the Java package these screens live in.
        intent.setClassName(this, getPackageName() + ".activity." + screen);
        startActivity(intent);
        // Finishing here means back from the feature does not return to this list.
        finish();
    }

    /**
     * Called once, from onCreate. Null or any other type shows no ad.
     */
    private void showAd(Object ad) {
        if (ad instanceof UnifiedNativeAd) {
            ViewGroup admobLayout = findViewById(R.id.layout_admob);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.adm_native_result_full_ad, null);
            admobLayout.addView(adView);
            admobLayout.setVisibility(View.VISIBLE);
            AdViewHelper.populateAdmobNativeAdView((UnifiedNativeAd) ad, adView);
        } else if (ad instanceof NativeAd) {
            NativeAdLayout nativeAdLayout = findViewById(R.id.nativeAdContainer);
            nativeAdLayout.setVisibility(View.VISIBLE);
            ViewGroup adView = (ViewGroup) getLayoutInflater().inflate(R.layout.fb_native_result_ads, nativeAdLayout, false);
            AdViewHelper.populateFBNativeAdView(this, (NativeAd) ad, adView, nativeAdLayout, "RESULT_AD");
        }
    }
}
