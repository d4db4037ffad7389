/*
 * Loads a Facebook ads interstitial, trying the ids from RemoteSettings in order from
 * currentIndex. onError advances the index and retries, and onAdLoaded makes the in-flight ad the
 * one showAd will display. Dismissing a shown ad reports showedAd and closedAd. When the ids run
 * out, loadFailed is reported.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.ads.interstitial;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.drabeto.cleanmaster.cleaner.antivirus.util.ads.RemoteSettings;

public class FacebookInterstitialLoader extends InterstitialLoader {
    public FacebookInterstitialLoader(Context context) {
        this.context = context;
        initAdList();
    }
    public void initAdList() {
        adUnitIds = RemoteSettings.getFbInterstitialIds();
    }

    private InterstitialAd loadedAd = null;
    private InterstitialAd loadingAd = null;

    @Override
    public void loadAd() {
        if(currentIndex < adUnitIds.size()) {
            String adId = adUnitIds.get(currentIndex);
            // The id is bound at construction, so each attempt builds a fresh ad object that
            // replaces loadingAd.
            loadingAd = new InterstitialAd(context, adId);
            loadingAd.setAdListener(adListener);
            loadingAd.loadAd();
        }
        else {
            if(loadListener != null)
                loadListener.loadFailed(this);
        }
    }

    @Override
    public boolean showAd() {
        if(loadedAd != null && loadedAd.isAdLoaded()) {
            // Unlike the AdMob loaders, this returns whatever show reports instead of assuming
            // success.
            return loadedAd.show();
        }
        return false;
    }

    InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if(loadListener != null)
                loadListener.showedAd(FacebookInterstitialLoader.this);
            if(dismissListener != null)
                dismissListener.closedAd(FacebookInterstitialLoader.this);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Every onError call advances to the next id and loads again; with an empty or
            // exhausted list this ends in loadFailed.
            currentIndex++;
            loadAd();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loadedAd = loadingAd;
            if(loadListener != null)
                loadListener.loaded(FacebookInterstitialLoader.this);
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };
}
