package com.drabeto.cleanmaster.cleaner.antivirus.config;

import android.content.Context;

import com.drabeto.cleanmaster.cleaner.antivirus.ads.interstitial.AdmobInterstitialLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.interstitial.DefaultAdmobInterstitialLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.interstitial.FacebookInterstitialLoader;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.interstitial.InterstitialLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Preloads one AdMob and one Facebook interstitial and shows them on request. A loader walks its id
 * list once, so each load cycle uses a new loader: when the remote AdMob ids all fail, the fixed
 * default ids are tried, and a shown ad is replaced by a new load once it is closed.
 * Use it on the main thread.
 */
public class InterstitialAdManager implements InterstitialLoader.LoadListener {

    private static InterstitialAdManager instance;

    private final Context context;
    private InterstitialLoader admobLoader;
    private InterstitialLoader fbLoader;
    private final List<InterstitialLoader> loadedLoaders = new ArrayList<>();

    private InterstitialAdManager(Context context) {
        this.context = context;
    }

    /**
     * Keeps only the application context, so the singleton holds no activity.
     */
    public static synchronized InterstitialAdManager initInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Starts a load for each source that has no ad loaded or loading.
     */
    public void loadAd() {
        // A non-null slot means an ad for that source is loading or loaded. Only forget clears it.
        if (admobLoader == null) {
            start(new AdmobInterstitialLoader(context));
        }
        if (fbLoader == null) {
            start(new FacebookInterstitialLoader(context));
        }
    }

    public boolean hasInterstitialAds() {
        return !loadedLoaders.isEmpty();
    }

    /**
     * Shows the first loaded ad the source allows. Returns whether one was shown.
     */
    public boolean showAd(InterstitialLoader.AdSource source, InterstitialLoader.DismissListener dismissListener) {
        // Iterates a copy because loaders are removed inside the loop.
        for (InterstitialLoader loader : new ArrayList<>(loadedLoaders)) {
            boolean facebook = loader instanceof FacebookInterstitialLoader;
            // Any source other than OnlyFB or OnlyAdmob accepts both kinds.
            if ((source == InterstitialLoader.AdSource.OnlyFB && !facebook)
                    || (source == InterstitialLoader.AdSource.OnlyAdmob && facebook)) {
                continue;
            }
            // Removed before showing, so the same ad is never offered twice.
            loadedLoaders.remove(loader);
            loader.dismissListener = dismissListener;
            if (loader.showAd()) {
                return true;
            }
            // A loader that could not show frees its slot, so the next loadAd starts a new one for
            // that source.
            forget(loader);
        }
        return false;
    }

    private void start(InterstitialLoader loader) {
        // The slot is chosen by type. Any loader that is not Facebook, including the default AdMob
        // one, takes the AdMob slot.
        if (loader instanceof FacebookInterstitialLoader) {
            fbLoader = loader;
        } else {
            admobLoader = loader;
        }
        // The listener is set before loading, so every callback reaches this manager.
        loader.loadListener = this;
        loader.loadAd();
    }

    private void forget(InterstitialLoader loader) {
        if (loader == admobLoader) {
            admobLoader = null;
        }
        if (loader == fbLoader) {
            fbLoader = null;
        }
    }

    @Override
    public void loaded(InterstitialLoader interstitialLoader) {
        loadedLoaders.add(interstitialLoader);
    }

    @Override
    public void loadFailed(InterstitialLoader interstitialLoader) {
        // When the remote AdMob ids fail, the default ids take over the AdMob slot. Other failures
        // free their slot until the next loadAd.
        if (interstitialLoader instanceof AdmobInterstitialLoader) {
            start(new DefaultAdmobInterstitialLoader(context));
        } else {
            forget(interstitialLoader);
        }
    }

    @Override
    public void showedAd(InterstitialLoader interstitialLoader) {
        // Frees the slot and reloads it, so a fresh ad is ready for the next show.
        forget(interstitialLoader);
        loadAd();
    }
}
