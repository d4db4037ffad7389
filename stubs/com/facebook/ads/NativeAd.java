// Stand-in for Facebook Audience Network (5.x) NativeAd: a placeholder ad with short fixed words (no
// image, no network); registered views report clicks to the listener.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private View.OnTouchListener touchListener;
    private final List<View> registeredViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MediaCacheFlag flag) {
        answer(placementId, () -> {
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        }, () -> {
            if (listener != null) {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getAdvertiserName() {
        return "Test ad";
    }

    public String getAdBodyText() {
        return "Placeholder ad";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /**
     * This stub ignores mediaView and iconView.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, ImageView iconView, List<View> clickableViews) {
        unregisterView();
        for (View v : clickableViews) {
            if (v == null) {
                continue;
            }
            v.setOnTouchListener(touchListener);
            v.setOnClickListener(clicked -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
            registeredViews.add(v);
        }
        // This stub logs the impression on registration, whereas Audience Network logs it when the
        // ad is seen.
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        for (View v : registeredViews) {
            v.setOnTouchListener(null);
            v.setOnClickListener(null);
        }
        registeredViews.clear();
    }
}
