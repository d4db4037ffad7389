// Stand-in for Facebook Audience Network (5.x) NativeAdBase: answers a load on the main looper, with a
// placeholder ad when the placement id is set, else "no fill".
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase {
    public enum MediaCacheFlag {
        NONE,
        ALL
    }

    static void answer(String placementId, Runnable onFill, Runnable onNoFill) {
        new Handler(Looper.getMainLooper()).post(placementId == null || placementId.isEmpty() ? onNoFill : onFill);
    }
}
