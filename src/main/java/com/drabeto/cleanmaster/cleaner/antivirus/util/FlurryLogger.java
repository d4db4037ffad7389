/*
 * Logs a Flurry event named after the given type, with that type also as its interstitial_type
 * parameter; any failure is swallowed.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc：  记录action类
 */

public class FlurryLogger {


    public static void flurryLaunchType(String type) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("interstitial_type", type);
            FlurryAgent.logEvent(type,params);
        } catch (Exception e) {
        }
    }
}
