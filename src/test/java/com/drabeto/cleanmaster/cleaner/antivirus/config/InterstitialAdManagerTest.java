package com.drabeto.cleanmaster.cleaner.antivirus.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drabeto.cleanmaster.cleaner.antivirus.ads.interstitial.FacebookInterstitialLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.interstitial.InterstitialLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

    @Test
    public void showsEachLoadedAdOnceThenReportsNone() throws Exception {
        // A fresh manager, as in a new process (the singleton outlives earlier tests' applications).
        Field field = InterstitialAdManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        InterstitialAdManager manager = InterstitialAdManager.initInstance(RuntimeEnvironment.getApplication());
        // Nothing is loaded until the main looper runs.
        assertFalse(manager.hasInterstitialAds());
        // The application starts the preload once the server parameters are in.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.hasInterstitialAds());

        List<InterstitialLoader> closed = new ArrayList<>();
        InterstitialLoader.DismissListener dismiss = closed::add;
        // OnlyFB takes the Facebook ad. A second OnlyFB call finds none even though another source
        // still holds an ad, which All then shows.
        assertTrue(manager.showAd(InterstitialLoader.AdSource.OnlyFB, dismiss));
        assertFalse(manager.showAd(InterstitialLoader.AdSource.OnlyFB, dismiss));
        assertTrue(manager.showAd(InterstitialLoader.AdSource.All, dismiss));
        // Two shows use up both preloaded ads.
        assertFalse(manager.hasInterstitialAds());
        assertFalse(manager.showAd(InterstitialLoader.AdSource.All, dismiss));

        // Closing an ad reports it and loads the next one.
        shadowOf(Looper.getMainLooper()).idle();
        // Each of the two shown ads reports its dismissal once, Facebook's first.
        assertEquals(2, closed.size());
        assertTrue(closed.get(0) instanceof FacebookInterstitialLoader);
        assertTrue(manager.hasInterstitialAds());
    }
}
