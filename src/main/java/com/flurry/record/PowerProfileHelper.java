package com.flurry.record;

import android.content.Context;

/**
 * Reads the device power profile (the platform's hidden com.android.internal.os.PowerProfile) by
 * reflection. A value that cannot be read is 0; only getCpuSpeedCount throws.
 */
public class PowerProfileHelper {

    private static final String POWER_PROFILE = "com.android.internal.os.PowerProfile";

    private static Object profile(Context context) throws Exception {
        return Class.forName(POWER_PROFILE).getConstructor(Context.class).newInstance(context);
    }

    public static double getBatteryCapacity(Context context) {
        try {
            Object profile = profile(context);
            return (Double) profile.getClass().getMethod("getBatteryCapacity").invoke(profile);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Speed steps of the first CPU cluster (getNumSpeedSteps on older platforms). */
    public static int getCpuSpeedCount(Context context) throws Exception {
        Object profile = profile(context);
        try {
            return (Integer) profile.getClass().getMethod("getNumSpeedStepsInCpuCluster", int.class).invoke(profile, 0);
        } catch (NoSuchMethodException e) {
            return (Integer) profile.getClass().getMethod("getNumSpeedSteps").invoke(profile);
        }
    }

    public static double getAveragePower(Context context, String key, int index) {
        try {
            Object profile = profile(context);
            return (Double) profile.getClass().getMethod("getAveragePower", String.class, int.class).invoke(profile, key, index);
        } catch (Exception e) {
            return 0;
        }
    }

    public static double getAveragePower(Context context, String key) {
        try {
            Object profile = profile(context);
            return (Double) profile.getClass().getMethod("getAveragePower", String.class).invoke(profile, key);
        } catch (Exception e) {
            return 0;
        }
    }
}
