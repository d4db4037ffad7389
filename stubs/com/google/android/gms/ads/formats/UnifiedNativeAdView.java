// Stand-in for Google Mobile Ads (play-services-ads 19.x) formats.UnifiedNativeAdView: the root of the
// AdMob native layouts; it keeps the asset views and the ad it shows.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headlineView;
    private View bodyView;
    private View iconView;
    private View callToActionView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    public void setBodyView(View view) {
        this.bodyView = view;
    }

    public void setIconView(View view) {
        this.iconView = view;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    /**
     * Only stores the ad, where the real view registers it for clicks and impressions.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
