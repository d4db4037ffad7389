// Stand-in for Google Mobile Ads (play-services-ads 19.x) AdView: a banner that shows a plain placeholder
// text (no image, no network) once loaded; an empty ad unit id answers "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(adUnitId, adListener, () -> {
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Test ad");
            text.setGravity(Gravity.CENTER);
            float density = getResources().getDisplayMetrics().density;
            addView(text, new LayoutParams((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density)));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    /**
     * Empty here, as is pause(); the real AdView pauses and resumes itself.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        removeAllViews();
        adListener = null;
    }
}
