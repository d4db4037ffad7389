/*
 * Binds a loaded native ad's content into an already inflated layout, with one static method each
 * for Google AdMob and Facebook Audience Network ads. Both methods look up child views by the same
 * resource ids, fill whichever ones exist with the ad's text and images, and register them with
 * that network's SDK. A null argument makes either method return without touching anything. The
 * Facebook path also adds the content view to the ad layout and makes clickable only the views
 * that a remote per-placement setting enables.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.util.ads.FbClickSettings;
import com.drabeto.cleanmaster.cleaner.antivirus.util.ads.RemoteSettings;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class AdViewHelper {

  /**
   * Every asset view is optional and is skipped when the layout lacks it; setNativeAd runs last,
   * after all found asset views have been handed to adView.
   */
  public static void populateAdmobNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
    if (nativeAd == null || adView == null) {
      return;
    }

    // Set the media view.
    nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
      @Override
      public void onVideoEnd() {
        super.onVideoEnd();
      }
    });

    MediaView mediaView = adView.findViewById(R.id.nativeAdMedia);
    if (mediaView != null) {
      // Whenever an ImageView is added inside the media view, it is stretched with FIT_XY to fill
      // the media area, with adjusted bounds.
      mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewRemoved(View parent, View child) {

        }

        @Override
        public void onChildViewAdded(View parent, View child) {
          if (child instanceof ImageView) {
            final ImageView imageView = (ImageView) child;
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
          }
        }
      });
      adView.setMediaView(mediaView);
    }

    // Set other ad assets.
    TextView nativeAdTitle = adView.findViewById(R.id.nativeAdTitle);
    if (nativeAdTitle != null) {
      nativeAdTitle.setText(nativeAd.getHeadline());
      adView.setHeadlineView(nativeAdTitle);
    }

    TextView nativeAdBody = adView.findViewById(R.id.nativeAdBody);
    if (nativeAdBody != null) {
      nativeAdBody.setText(nativeAd.getBody());
      adView.setBodyView(nativeAdBody);
    }

    ImageView nativeAdIcon = adView.findViewById(R.id.nativeAdIcon);
    if (nativeAdIcon != null) {
      int nativeAdIconVisibility = View.VISIBLE;
      // With no icon the view becomes GONE so it takes no layout space, yet it is still registered
      // as the icon view.
      if (nativeAd.getIcon() == null) {
        nativeAdIconVisibility = View.GONE;
      } else {
        nativeAdIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
      }

      nativeAdIcon.setVisibility(nativeAdIconVisibility);
      adView.setIconView(nativeAdIcon);
    }

    Button nativeAdCallToAction = adView.findViewById(R.id.nativeAdCallToAction);
    if (nativeAdCallToAction != null) {
      nativeAdCallToAction.setText(nativeAd.getCallToAction());
      adView.setCallToActionView(nativeAdCallToAction);
    }

    adView.setNativeAd(nativeAd);
  }

  public static void populateFBNativeAdView(final Context context, NativeAd nativeAd, ViewGroup contentView, NativeAdLayout adView, final String placementId) {
    if (adView == null || contentView == null || nativeAd == null) {
      return;
    }
    // Clears any earlier registration of this ad before it is bound to this layout.
    nativeAd.unregisterView();
    nativeAd.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && v.getId() != R.id.nativeAdCallToAction) {
        }

        // Returning false leaves the touch unconsumed, so it continues to the view's normal
        // handling.
        return false;
      }
    });

    // The content view must be added before the lookup into adView below, since the ad choices
    // container is found through adView and sits inside contentView.
    adView.addView(contentView);

    ImageView nativeAdIcon = contentView.findViewById(R.id.nativeAdIcon);
    TextView nativeAdTitle = contentView.findViewById(R.id.nativeAdTitle);
    TextView nativeAdBody = contentView.findViewById(R.id.nativeAdBody);
    com.facebook.ads.MediaView nativeAdMedia = contentView.findViewById(R.id.nativeAdMedia);
    Button nativeAdCallToAction = contentView.findViewById(R.id.nativeAdCallToAction);
    FrameLayout layout_fb_image = contentView.findViewById(R.id.layout_fb_image);

    TextView nativeAdSponsoredLabel = contentView.findViewById(R.id.native_ad_sponsored_label);

    if (nativeAdCallToAction != null) {
      nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
      nativeAdCallToAction.setVisibility(View.VISIBLE);
    }

    // Setting the Text.
    if (nativeAdTitle != null) {
      nativeAdTitle.setText(nativeAd.getAdvertiserName());
    }
    if (nativeAdBody != null) {
      nativeAdBody.setText(nativeAd.getAdBodyText());
      // Hide body text when empty.
      if (TextUtils.isEmpty(nativeAd.getAdBodyText())) {
        nativeAdBody.setVisibility(View.GONE);
      } else {
        nativeAdBody.setVisibility(View.VISIBLE);
      }
    }


    if (nativeAdSponsoredLabel != null) {
      nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());
    }

    ViewGroup adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
    // The options view is created even when the layout has no container to hold it; index 0 places
    // it first in the container.
    AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adView);
    if (adChoicesContainer != null) {
      adChoicesContainer.removeAllViews();
      adChoicesContainer.addView(adOptionsView, 0);
    }

    // Only views enabled in the placement's remote settings and present in the layout respond to
    // clicks. For example, if only action is set, the list holds just the call-to-action button.
    List<View> clickableViews = new ArrayList<>();
    FbClickSettings fbClickSetting = RemoteSettings.getFbClickSetting(placementId);
    if (fbClickSetting.media && nativeAdMedia != null) {
      clickableViews.add(nativeAdMedia);
    }

    if (fbClickSetting.icon && nativeAdIcon != null) {
      clickableViews.add(nativeAdIcon);
    }

    if (fbClickSetting.action && nativeAdCallToAction != null) {
      clickableViews.add(nativeAdCallToAction);
    }

    if (fbClickSetting.title && nativeAdTitle != null) {
      clickableViews.add(nativeAdTitle);
    }

    if (fbClickSetting.body && nativeAdBody != null) {
      clickableViews.add(nativeAdBody);
    }

    // Media and icon views are passed separately from the clickable list, so they are bound to the
    // ad even when they are not clickable.
    nativeAd.registerViewForInteraction(
        contentView,
        nativeAdMedia,
        nativeAdIcon,
        clickableViews);
  }
}
