package com.drabeto.cleanmaster.cleaner.antivirus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdViewHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bindsAdmobNativeAdToItsLayout() {
        // The anonymous subclass adds nothing, so the helper binds whatever the ad's own getters
        // return.
        UnifiedNativeAd ad = new UnifiedNativeAd() {
        };
        UnifiedNativeAdView view = (UnifiedNativeAdView) LayoutInflater.from(context)
                .inflate(R.layout.adm_native_result_full_ad, null);
        AdViewHelper.populateAdmobNativeAdView(ad, view);
        assertEquals(ad.getHeadline(), ((TextView) view.findViewById(R.id.nativeAdTitle)).getText().toString());
        assertEquals(ad.getCallToAction(), ((TextView) view.findViewById(R.id.nativeAdCallToAction)).getText().toString());
        // The ad has no icon, so the icon view is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.nativeAdIcon).getVisibility());
    }

    @Test
    public void bindsFacebookNativeAdWithClickSettingsOfItsPlacement() {
        // SAVE_RESULT has every click setting on in the shipped settings, so the title gets a
        // click listener.
        NativeAd ad = new NativeAd(context, "SAVE_RESULT_FACEBOOK");
        NativeAdLayout layout = new NativeAdLayout(context);
        // The content is inflated unattached. Finding the title through the layout shows that the
        // helper adds the content to it.
        ViewGroup content = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fb_native_result_ads, layout, false);
        AdViewHelper.populateFBNativeAdView(context, ad, content, layout, "SAVE_RESULT");
        assertEquals(ad.getAdvertiserName(), ((TextView) layout.findViewById(R.id.nativeAdTitle)).getText().toString());
        // The helper adds exactly one AdChoices view to its container.
        assertEquals(1, ((ViewGroup) layout.findViewById(R.id.ad_choices_container)).getChildCount());
        assertTrue(content.findViewById(R.id.nativeAdTitle).hasOnClickListeners());

        // An unknown placement falls back to a clickable call-to-action only.
        NativeAdLayout other = new NativeAdLayout(context);
        // A fresh layout and content view, so listeners from the first binding cannot carry over.
        ViewGroup otherContent = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fb_native_auto_ads, other, false);
        AdViewHelper.populateFBNativeAdView(context, ad, otherContent, other, "UNKNOWN_PLACEMENT");
        assertFalse(otherContent.findViewById(R.id.nativeAdTitle).hasOnClickListeners());
        assertTrue(otherContent.findViewById(R.id.nativeAdCallToAction).hasOnClickListeners());
    }
}
