package com.drabeto.cleanmaster.cleaner.antivirus.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.drabeto.cleanmaster.cleaner.antivirus.ads.interstitial.AdmobInterstitialLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.interstitial.InterstitialLoader;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /**
     * Records which callback fired, in order. The other callbacks keep the adapter's defaults.
     */
    private final AdLoader.AdCallback callback = new AdLoader.AdCallbackAdapter() {
        @Override
        public void onAdmobBanner(AdView adView) {
            events.add("banner");
        }

        @Override
        public void onAdmobNative(UnifiedNativeAd unifiedAd) {
            events.add("admob");
        }

        @Override
        public void onFBNative(NativeAd fbNativeAd) {
            events.add("facebook");
        }
    };

    /**
     * One full request with all three sources enabled, tried in the given priority order. Idling
     * the main looper delivers the callbacks before this returns.
     */
    private void request(String location, String... priorities) {
        AdLoader loader = new AdLoader(context).setAdLocationId(location).setHasFBNativeAd(true)
                .setHasAdmobNativeAd(true).setHasAdmobBannerAd(true)
                .setDefaultPriorityList(Arrays.asList(priorities)).setAdCallback(callback);
        loader.startInit();
        loader.requestAd();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void waterfallSkipsSourceWithoutIdAndStopsAtFirstLoad() {
        // APPLOCK_AD has no Facebook id in the shipped settings.
        request("APPLOCK_AD", "facebook", "admob_first", "banner_first");
        // Facebook is skipped for lack of an id and admob_first loads, so banner_first is never
        // tried.
        assertEquals(Arrays.asList("admob"), events);

        events.clear();
        request("AUTO_CLEAN", "banner_first", "facebook");
        // banner_first comes first and loads, so facebook after it is not tried.
        assertEquals(Arrays.asList("banner"), events);

        events.clear();
        request("UNKNOWN_LOCATION", "admob_first", "facebook", "banner_first");
        // An unknown location produces no callback at all.
        assertEquals(0, events.size());
    }

    @Test
    public void interstitialLoaderMovesPastNoFillToFirstThatLoads() {
        AdmobInterstitialLoader loader = new AdmobInterstitialLoader(context);
        // The empty first id fails, so the loader moves on to SECOND, which loads. THIRD is never
        // requested.
        loader.adUnitIds = Arrays.asList("", "SECOND", "THIRD");
        loader.loadListener = new InterstitialLoader.LoadListener() {
            @Override
            public void loaded(InterstitialLoader l) {
                events.add("loaded " + l.adUnitIds.get(l.currentIndex));
            }

            @Override
            public void loadFailed(InterstitialLoader l) {
                events.add("failed");
            }

            @Override
            public void showedAd(InterstitialLoader l) {
                events.add("showed");
            }
        };
        loader.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded SECOND"), events);

        // With every id empty, loadFailed is reported once, after the list is used up, not once
        // per id. currentIndex is reset because the previous run left it at 1.
        loader.adUnitIds = Arrays.asList("", "");
        loader.currentIndex = 0;
        events.clear();
        loader.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed"), events);
    }
}
