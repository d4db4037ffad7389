/*
 * Loads an AdMob interstitial by walking the ad unit ids from RemoteSettings, starting at the
 * inherited currentIndex, and shows it once it is ready. Each failed load advances the index and
 * retries with the next id. The first success becomes the ad that showAd uses, and running off the
 * end of the list reports loadFailed. Closing a shown ad notifies both listeners.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.ads.interstitial;

import android.content.Context;

import com.drabeto.cleanmaster.cleaner.antivirus.util.ads.RemoteSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialLoader extends InterstitialLoader {
    public AdmobInterstitialLoader(Context context) {
        this.context = context;
        initAdList();
    }
    public void initAdList() {
        // Runs from the constructor, so the id list is fixed when the loader is built; an empty
        // list makes the first loadAd report loadFailed at once.
        adUnitIds = RemoteSettings.getAdmobInterstitialIds();
    }

    private InterstitialAd loadedAd = null;
    /**
     * The ad whose request is in flight; onAdLoaded copies it into loadedAd, so showAd only gets
     * an ad whose load has finished.
     */
    private InterstitialAd loadingAd = null;

    @Override
    public void loadAd() {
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
            if(loadListener != null) {
                // showedAd is reported when the ad is closed, not when it opens.
                loadListener.showedAd(AdmobInterstitialLoader.this);
            }
            if(dismissListener != null) {
                dismissListener.closedAd(AdmobInterstitialLoader.this);
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // Nothing in this class resets currentIndex, so the index only moves forward; after a
            // success it stays on the id that worked.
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
                loadListener.loaded(AdmobInterstitialLoader.this);
        }
    };
}
