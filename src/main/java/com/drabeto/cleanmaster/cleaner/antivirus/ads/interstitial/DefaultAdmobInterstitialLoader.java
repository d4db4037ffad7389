/*
 * Loads an AdMob interstitial from a fixed list of four ad unit ids built in code, trying them in
 * order from currentIndex. loadAd requests the id at the index, and onAdFailedToLoad advances the
 * index and calls loadAd again. onAdLoaded promotes the in-flight ad so that showAd can display
 * it. Closing a shown ad reports showedAd and closedAd.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class DefaultAdmobInterstitialLoader extends InterstitialLoader {
    public DefaultAdmobInterstitialLoader(Context context) {
        this.context = context;
        initAdList();
    }
    public void initAdList() {
        // The order here is the fallback order: index 0 is tried first.
        adUnitIds = new ArrayList<>();
        adUnitIds.add("ADMOB_INTERSTITIAL_UNIT_ID_1");
        adUnitIds.add("ADMOB_INTERSTITIAL_UNIT_ID_2");
        adUnitIds.add("ADMOB_INTERSTITIAL_UNIT_ID_3");
        adUnitIds.add("ADMOB_INTERSTITIAL_UNIT_ID_4");
    }

    private InterstitialAd loadedAd = null;
    private InterstitialAd loadingAd = null;

    @Override
    public void loadAd() {
        // With four ids, the fourth consecutive failure is reported to loadListener.loadFailed.
        if(currentIndex < adUnitIds.size()) {
            String adId = adUnitIds.get(currentIndex);
            loadingAd = new InterstitialAd(this.context);
            loadingAd.setAdUnitId(adId);
            loadingAd.setAdListener(adListener);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("0AEDF6DB4E9C44025C93ED2026612961")
                    .addTestDevice("BCA2A0CF025BA0ACEDB4774C071C72C4")
                    .build();
            loadingAd.loadAd(adRequest);
        }
        else {
            if(loadListener != null)
                loadListener.loadFailed(this);
        }
    }

    @Override
    public boolean showAd() {
        // Both checks are needed: loadedAd stays null until a load succeeds, and isLoaded guards
        // the ad it holds.
        if(loadedAd != null && loadedAd.isLoaded()) {
            loadedAd.show();
            return true;
        }
        return false;
    }

    AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Both listeners are optional and independent; either may be null.
            if(loadListener != null) {
                loadListener.showedAd(DefaultAdmobInterstitialLoader.this);
            }
            if(dismissListener != null) {
                dismissListener.closedAd(DefaultAdmobInterstitialLoader.this);
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // Example: the first id fails, currentIndex becomes 1 and the second id is requested.
            // If that one loads, loadedAd holds it, loaded fires and currentIndex stays at 1, so a
            // later loadAd starts again from the second id.
            currentIndex++;
            loadAd();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            loadedAd = loadingAd;
            if(loadListener != null)
                loadListener.loaded(DefaultAdmobInterstitialLoader.this);
        }
    };
}
