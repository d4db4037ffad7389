/*
 * Defines the shared state and callbacks for interstitial loaders. Subclasses fill in context and
 * adUnitIds, use currentIndex as their position in the fallback list, and report results through
 * the optional LoadListener and DismissListener fields.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.ads.interstitial;

import android.content.Context;

import java.util.List;

public abstract class InterstitialLoader {
    public Context context;
    public List<String> adUnitIds;
    /**
     * Starts at 0, the first id in adUnitIds.
     */
    public int currentIndex = 0;
    public enum AdSource {
        OnlyFB,
        OnlyAdmob,
        All
    }

    public interface DismissListener {
        void closedAd(InterstitialLoader interstitialLoader);
    }
    public interface LoadListener {
        void loaded(InterstitialLoader interstitialLoader);
        void loadFailed(InterstitialLoader interstitialLoader);
        void showedAd(InterstitialLoader interstitialLoader);
    }

    public DismissListener dismissListener = null;
    public LoadListener loadListener = null;

    public abstract void loadAd();

    public abstract boolean showAd();
}
