// Stand-in for Google Mobile Ads (play-services-ads 19.x) MobileAds: no ad service here; it only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "stand-in initialized: " + appId);
    }
}
