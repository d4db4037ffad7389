package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Reads the remote settings shipped in assets. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {

    /**
     * The expected IDs come from the assets file remote_settings.json, which the
     * RemoteConfigManager stub reads.
     */
    @Test
    public void eachReaderGetsItsValueFromTheShippedSettings() {
        assertEquals("SAVE_RESULT_ADMOB_HIGH", RemoteSettings.getAdId("SAVE_RESULT", "admob_first"));
        assertEquals("RESULT_AD_ADMOB_MID", RemoteSettings.getAdId("RESULT_AD", "ADMOB_SECOND"));
        assertEquals("AUTO_SAVING_BANNER_LOW", RemoteSettings.getAdId("AUTO_SAVING", "banner_third"));
        assertEquals("AUTO_CLEAN_FACEBOOK", RemoteSettings.getAdId("AUTO_CLEAN", "facebook"));
        // A missing location or a missing type gives an empty string, not null.
        assertEquals("", RemoteSettings.getAdId("APPLOCK_AD", "facebook"));
        assertEquals("", RemoteSettings.getAdId("UNKNOWN_LOCATION", "admob_first"));
        assertEquals("", RemoteSettings.getAdId("SAVE_RESULT", "unknown_type"));

        assertEquals(Arrays.asList("ADMOB_INTERSTITIAL_1"), RemoteSettings.getAdmobInterstitialIds());
        assertEquals(Arrays.asList("FACEBOOK_INTERSTITIAL_1"), RemoteSettings.getFbInterstitialIds());

        FbClickSettings click = RemoteSettings.getFbClickSetting("SAVE_RESULT");
        assertTrue(click.title && click.body && click.icon && click.media && click.action);
        // A placement without its own click settings falls back to a clickable call-to-action
        // only.
        FbClickSettings fallback = RemoteSettings.getFbClickSetting("UNKNOWN_PLACEMENT");
        assertFalse(fallback.title || fallback.body || fallback.icon || fallback.media);
        assertTrue(fallback.action);

        // These flags and numbers mirror the shipped file, so editing that file changes these
        // expectations.
        assertTrue(RemoteSettings.isAutoSaverShowInterstitial());
        assertFalse(RemoteSettings.isAutoSaver());
        assertEquals(30, RemoteSettings.getExternalSetting().percent);
        assertTrue(RemoteSettings.getServerSetting().resultInterstitialSetting.resultAfterShow);
    }
}
