/*
 * Loads a single ad for one placement by walking an ordered list of source names and trying each
 * in turn until one succeeds. A caller configures the loader through the chained setters, then
 * calls startInit to decide whether loading is enabled and to fill priorityList, and only then
 * calls requestAd. Each load method either skips its source, when its has-flag is off or the id is
 * empty, or starts an SDK request. Skips and load failures both advance priorityIndex and call
 * requestAd again, while a success hands the ad to AdCallback and ends the walk. priorityIndex is
 * shared state changed from SDK callbacks, and reset rewinds it without reloading the list.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.drabeto.cleanmaster.cleaner.antivirus.config.AdRequestFactory;
import com.drabeto.cleanmaster.cleaner.antivirus.util.ads.RemoteSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {

    private Context context;
    private String adLocationId;
    private AdCallback adCallback;
    private NativeAd fbNativeAd;
    private UnifiedNativeAd admobNativeAd;
    private AdView admobBannerAd;
    /**
     * Set only by startInit; while it is false requestAd does nothing, so calling requestAd before
     * startInit loads no ad.
     */
    private boolean enabled;
    private boolean hasFBNativeAd;
    private boolean hasAdmobNativeAd;
    private boolean hasAdmobBannerAd;
    /**
     * Index into priorityList of the source to try next; each skip or failed load adds one, and
     * reset() puts it back to 0.
     */
    private int priorityIndex = 0;
    /**
     * Source names tried in order; requestAd maps seven known names to a load method.
     */
    private List<String> priorityList;
    /**
     * Fallback order used when the remote lookup yields nothing; its entries are copied into a new
     * list, not aliased.
     */
    private List<String> defaultPriorityList;

    public AdLoader(Context context) {
        this.context = context;
    }

    // 加载优先级列表
    private void loadPriorityList() {
        try {
            // If the lookup throws, priorityList keeps its earlier value (null on the first call),
            // and the check below treats null and empty alike.
            priorityList = android.support.aa.a.a_2.getInstance().getPriorityList(adLocationId, false);
        } catch (Exception e) {

        }
        if (priorityList == null || priorityList.size() == 0) {
            priorityList = new ArrayList<>();
            if (this.defaultPriorityList != null && defaultPriorityList.size() > 0) {
                priorityList.addAll(defaultPriorityList);
            } else {
                // Built-in order is AdMob native, then Facebook native, then the AdMob banner.
                // Example with only hasAdmobBannerAd set: admob_first and facebook each skip and
                // raise the index, first to 1 and then to 2, and banner_first then loads the
                // banner.
                priorityList.add("admob_first");
                priorityList.add("facebook");
                priorityList.add("banner_first");
            }
        }
    }

    private void loadFBNativeAd(String fbNativeId) {
        // A disabled source or a missing id is skipped at once by moving to the next entry; this
        // recursion ends when priorityIndex reaches the list size.
        if (!hasFBNativeAd || TextUtils.isEmpty(fbNativeId)) {
            priorityIndex++;
            requestAd();
            return;
        }
        NativeAd nativeAd = new NativeAd(context, fbNativeId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                try {
                    if (context == null) {
                        return;
                    }
                    // Stops the chain when the host activity is finishing, so no further source is
                    // requested for a closing screen.
                    if (context instanceof Activity && ((Activity) context).isFinishing()) {
                        return;
                    }
                    priorityIndex++;
                    requestAd();
                } catch (Exception e) {

                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad == null) {
                    return;
                }
                if (context == null) {
                    return;
                }
                // Success stores the ad and notifies the callback without requesting another
                // source, which ends the walk.
                fbNativeAd = (NativeAd) ad;
                if (adCallback != null) {
                    adCallback.onFBNative(fbNativeAd);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        // MediaCacheFlag.ALL asks the SDK to cache the ad's media as part of the load.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    private void loadAdmobNativeAd(String admobNativeId) {
        if (!hasAdmobNativeAd || TextUtils.isEmpty(admobNativeId)) {
            priorityIndex++;
            requestAd();
            return;
        }
        // Fully qualified because this class is also named AdLoader.
        com.google.android.gms.ads.AdLoader.Builder builder =
                new com.google.android.gms.ads.AdLoader.Builder(context, admobNativeId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                if (nativeAd == null) {
                    return;
                }
                if (context == null) {
                    return;
                }
                // Kept in a field so reset() can clear it; the callback receives the same object.
                admobNativeAd = nativeAd;
                if (adCallback != null) {
                    adCallback.onAdmobNative(admobNativeAd);
                }
            }

        });
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (context == null) {
                    return;
                }
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                // Same fallthrough as the Facebook error path: the next entry is tried unless the
                // context is gone or the activity is finishing.
                priorityIndex++;
                requestAd();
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
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            // Of the listener's other events, only opening the ad reaches AdCallback; the
            // remaining overrides just call the base class.
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (context == null) {
                    return;
                }
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                if (adCallback != null) {
                    adCallback.onAdmobNativeOpen();
                }
            }
        };
        // Failures and opens arrive through the AdListener, and successful loads arrive through
        // the unified native listener registered above; the request itself comes from
        // AdRequestFactory.
        builder.withAdListener(adListener).build().loadAd(AdRequestFactory.getAdRequestBuilder().build());
    }

    private void loadAdmobBanner(String admobBannerId) {
        if (!hasAdmobBannerAd || TextUtils.isEmpty(admobBannerId)) {
            priorityIndex++;
            requestAd();
            return;
        }
        AdView adView = new AdView(context);
        // Uses the fixed 300x250 medium-rectangle size.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(admobBannerId);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (context == null) {
                    return;
                }
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                priorityIndex++;
                requestAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (context == null) {
                    return;
                }
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                if (adView == null) {
                    return;
                }
                // The view is handed out only after a successful load, and only while the activity
                // is still running.
                admobBannerAd = adView;
                if (adCallback != null) {
                    adCallback.onAdmobBanner(admobBannerAd);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (context == null) {
                    return;
                }
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                if (adCallback != null) {
                    adCallback.onAdmobBannerOpen();
                }
            }
        };
        adView.setAdListener(adListener);
        adView.loadAd(AdRequestFactory.getAdRequestBuilder().build());
    }

    // 请求广告位
    public void requestAd() {
        if (!enabled) {
            return;
        }
        try {
            // Past the end of the list the walk stops without notifying the callback, so a caller
            // gets no result when every source fails or is skipped.
            if (priorityIndex >= priorityList.size()) {
                return;
            }
            // Stays "none" if the lookup throws. Like any name not matched below, it loads nothing
            // and does not advance the index, so the walk stops there.
            String priority = "none";
            try {
                priority = priorityList.get(priorityIndex);
            } catch (Exception e) {

            }
            // Names are compared ignoring case. The three admob_* names share the native loader
            // and the three banner_* names share the banner loader, each looking up an id under
            // its own name for this location.
            if ("admob_first".equalsIgnoreCase(priority)) {
                loadAdmobNativeAd(RemoteSettings.getAdId(adLocationId, "admob_first"));
            } else if ("admob_second".equalsIgnoreCase(priority)) {
                loadAdmobNativeAd(RemoteSettings.getAdId(adLocationId, "admob_second"));
            } else if ("admob_third".equalsIgnoreCase(priority)) {
                loadAdmobNativeAd(RemoteSettings.getAdId(adLocationId, "admob_third"));
            } else if ("facebook".equalsIgnoreCase(priority)) {
                loadFBNativeAd(RemoteSettings.getAdId(adLocationId, "facebook"));
            } else if ("banner_first".equalsIgnoreCase(priority)) {
                loadAdmobBanner(RemoteSettings.getAdId(adLocationId, "banner_first"));
            } else if ("banner_second".equalsIgnoreCase(priority)) {
                loadAdmobBanner(RemoteSettings.getAdId(adLocationId, "banner_second"));
            } else if ("banner_third".equalsIgnoreCase(priority)) {
                loadAdmobBanner(RemoteSettings.getAdId(adLocationId, "banner_third"));
            }
        } catch (Exception e) {

        }
    }

    // 重置
    public void reset() {
        // Rewinds to the first entry and drops held ads but keeps enabled and priorityList, so
        // requestAd after reset retries the same order.
        this.priorityIndex = 0;
        this.admobBannerAd = null;
        this.admobNativeAd = null;
        this.fbNativeAd = null;
    }

    /**
     * Setters return this so configuration can be chained before startInit.
     */
    public AdLoader setAdCallback(AdCallback adCallback) {
        this.adCallback = adCallback;
        return this;
    }

    public AdLoader setAdLocationId(String adLocationId) {
        this.adLocationId = adLocationId;
        return this;
    }

    public AdLoader setDefaultPriorityList(List<String> defaultPriorityList) {
        this.defaultPriorityList = defaultPriorityList;
        return this;
    }

    public AdLoader setHasAdmobBannerAd(boolean hasAdmobBannerAd) {
        this.hasAdmobBannerAd = hasAdmobBannerAd;
        return this;
    }

    public AdLoader setHasAdmobNativeAd(boolean hasAdmobNativeAd) {
        this.hasAdmobNativeAd = hasAdmobNativeAd;
        return this;
    }

    public AdLoader setHasFBNativeAd(boolean hasFBNativeAd) {
        this.hasFBNativeAd = hasFBNativeAd;
        return this;
    }

    // 初始化，获取或者设置要加载的广告
    public void startInit() {
        // Enabled when at least one source kind is allowed and a location id is set; only then is
        // the priority list loaded.
        enabled = (hasFBNativeAd || hasAdmobNativeAd || hasAdmobBannerAd);
        if (TextUtils.isEmpty(adLocationId)) {
            enabled = false;
        }
        if (enabled) {
            loadPriorityList();
        }
    }

    /**
     * Receives each loaded ad or open event; a successful load does not request any further
     * source.
     */
    public static interface AdCallback {
        void onAdmobBanner(AdView adView);

        void onAdmobBannerOpen();

        void onAdmobNative(UnifiedNativeAd unifiedAd);

        void onAdmobNativeOpen();

        void onFBNative(NativeAd fbNativeAd);
    }

    /**
     * No-op implementation so callers override only the events they need.
     */
    public static class AdCallbackAdapter implements AdCallback {

        @Override
        public void onAdmobBanner(AdView adView) {

        }

        @Override
        public void onAdmobBannerOpen() {

        }

        @Override
        public void onAdmobNative(UnifiedNativeAd unifiedAd) {

        }

        @Override
        public void onAdmobNativeOpen() {

        }

        @Override
        public void onFBNative(NativeAd fbNativeAd) {

        }

    }

}
