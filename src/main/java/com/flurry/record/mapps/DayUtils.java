package com.flurry.record.mapps;

import java.util.Calendar;

public class DayUtils {

    /**
     * 判断两个时间 是否在同一天
     */
    public static boolean isSameDay(long miliTime) {
        boolean sameDay = false;
        if (Math.abs(System.currentTimeMillis() - miliTime) < 24 * 60 * 60 * 1000) {
            Calendar now = Calendar.getInstance();
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(miliTime);

            if (now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
                sameDay = true;
            }
        }
        return sameDay;
    }
}
