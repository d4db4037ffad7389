// Stand-in for Google Mobile Ads (play-services-ads 19.x) AdRequest: keeps the test devices; nothing is sent.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    /** The error code a load with no ad unit id answers ("no fill"). */
    public static final int ERROR_CODE_NO_FILL = 3;

    final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    /** Answers on the main looper, as the real SDK does: with an ad when the unit id is set, else "no fill". */
    static void answer(String adUnitId, AdListener listener, Runnable onFill) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // An unset unit id answers no fill here, where the real SDK throws an
            // IllegalStateException.
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            } else {
                onFill.run();
            }
        });
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
