package com.drabeto.cleanmaster.cleaner.antivirus.config;

import com.google.android.gms.ads.AdRequest;

/**
 * The request every AdMob native and banner load sends, with the same test devices as the
 * interstitial loaders.
 */
public class AdRequestFactory {

    /**
     * Each call returns a new builder, so one caller's additions never reach another load.
     */
    public static AdRequest.Builder getAdRequestBuilder() {
        return new AdRequest.Builder()
                .addTestDevice("0AEDF6DB4E9C44025C93ED2026612961")
                .addTestDevice("BCA2A0CF025BA0ACEDB4774C071C72C4");
    }
}
