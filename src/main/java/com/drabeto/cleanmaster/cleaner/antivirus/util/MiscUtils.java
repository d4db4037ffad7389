/*
 * Static helpers used across the app: formatting times and dates, converting dp to pixels, turning
 * a byte count into a short number plus unit, looking up an installed package's label or icon,
 * hashing text with MD5, and storing the list of locked package names. valueToDiskSize joins
 * formatSize and getUnitString, which share the same 1024-based thresholds so the number and unit
 * agree. getLockedApp and both saveLockedApp overloads share one key in the preferences from
 * PrefsProvider.getLocalStatShared, holding a JSON array of package names.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.drabeto.cleanmaster.cleaner.antivirus.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

public class MiscUtils {

    public static String getTimeString(long time, String format) {
        // Formats in the default time zone; Locale.ENGLISH fixes the month and day names and the
        // digits.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        return simpleDateFormat.format(new Date(time));
    }
    
    /**
     * 返回字符串的MD5十六进制小写形式
     */
    public static String MD5Encode(String text) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on it.
            byte[] mdBytes = md5.digest(text.getBytes());

            StringBuffer sb = new StringBuffer();
            for (byte mdByte : mdBytes) {
                // Masking turns the signed byte into 0 to 255; a byte of 0x0A gives 10, whose hex
                // "a" is one digit and gets a leading 0, so each byte yields exactly two
                // characters.
                int intTemp = 0xff & mdByte;
                if (Integer.toHexString(intTemp).length() == 1) {
                    sb.append(0);
                }
                sb.append(Integer.toHexString(intTemp));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static String getTimeHMString(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * 获得当前天是一年中的第几天
     */
    public static int getTodayDayInYear() {
        // Day of year is taken in a fixed GMT+8 zone, while getDayInYear uses the default zone, so
        // near midnight the two can give different days for the same instant.
        TimeZone tz = TimeZone.getTimeZone("GMT+8");
        Calendar cal = Calendar.getInstance(tz);
        cal.setTimeInMillis(System.currentTimeMillis());
        return cal.get(Calendar.DAY_OF_YEAR);
    }

    public static int getDayInYear(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.DAY_OF_YEAR);
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5
        // gives 28.
        return (int) (dp * displayMetrics.density + 0.5f);
    }


    /**
     * 1024 exactly is "KB" and 1023 is "B"; zero and negative sizes fall through to "KB".
     */
    public static  String getUnitString(long size) {
        if (size >= (float) (1024 * 1024 * 1024))
            return "GB";
        else if (size >= (float) (1024 * 1024))
            return "MB";
        else if (size >= 1024)
            return "KB";
        else if (size > 0)
            return "B";
        else
            return "KB";
    }
    public static String valueToDiskSize(long size) {
        if (size == 0)
            return "0 KB";
        // Other sizes combine the two helpers, so 1536 gives "1.50 KB".
        return formatSize(size) + " " + MiscUtils.getUnitString(size);
    }

    /**
     * format size value str
     */
    public static String formatSize(long size) {
        // Logs at error level three times on every call.
        Log.e("MainAvtivity", "formatSize1: size=" + size);
        if (size == 0) return "0";

        // The English locale gives '.' as the decimal separator, which the indexOf below relies
        // on; the pattern forces two decimals.
        NumberFormat numberFormat = DecimalFormat.getInstance(Locale.ENGLISH);
        DecimalFormat fmt = new DecimalFormat("###.00");
        if (numberFormat instanceof DecimalFormat) {
            fmt = (DecimalFormat) numberFormat;
            fmt.applyPattern("###.00");
        }
        // float keeps about seven significant digits, enough for the at most four characters
        // returned.
        float ft = size;

        // Same thresholds as getUnitString, so the value is scaled to the unit that method will
        // pick.
        if (ft >= (float)(1024 * 1024 * 1024)) {
            ft /= (float)(1024 * 1024 * 1024);
        } else if (ft >= (float)(1024 * 1024)) {
            ft /= (float)(1024 * 1024);
        } else if (ft >= 1024) {
            ft /= (float)1024;
        }

        Log.e("MainAvtivity", "formatSize2: size=" + ft);
        String tempStr = fmt.format(ft);
        // Trims to at most four characters: 117.737 MB formats as "117.74", dot at index 3, kept
        // as "117"; 12.5 formats as "12.50" and becomes "12.5"; 1.5 gives "1.50"; 1000 bytes gives
        // "1000.00", dot at index 4, cut to "1000".
        int length = tempStr.indexOf('.');
        if (3 != length) {
            length = tempStr.length() < 4 ? tempStr.length() : 4;
        }
        tempStr = tempStr.substring(0, length);
        Log.e("MainAvtivity", "formatSize3: valueString=" + tempStr);
        return tempStr;
    }

    /**
     * get name by package name
     */
    public static String getNameByPackage(Context context, String packageName) {
        // Returns null for a null or empty name, and also when the package is not installed, since
        // the lookup throws and the catch sets null.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        String itemText;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (ai == null) {
                itemText = null;
            } else {
                itemText = ai.loadLabel(pm).toString();
            }
        } catch (final Exception e) {
            itemText = null;
        }

        return itemText;
    }

    /**
     * get icon by packageName
     */
    public static Drawable getPackageIcon(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        try {
            PackageManager pm = context.getPackageManager();
            // Any failure, including a missing package, gives null instead of an icon.
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (ai == null) {
                return null;
            }
            return ai.loadIcon(pm);
        } catch (Throwable tr) {
            return null;
        }
    }

    /**
     * Get locked apps list from PrefsProvider
     */
    public static ArrayList<String> getLockedApp(Context context) {
        // A missing key or empty string yields an empty list; text that is not a valid JSON array
        // also yields an empty list because parsing fails before anything is added.
        ArrayList<String> list = new ArrayList<>();
        String jsonArrayStr = PrefsProvider.getLocalStatShared(context)
                .getString("clean_locker_setting_locked_apps", "");
        if (!TextUtils.isEmpty(jsonArrayStr)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonArrayStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * get day of the week
     */
    public static String getWeekDay(long time, Context context) {
        Date date = new Date(time);
        String weekDay = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Uses the default time zone; exactly one of the seven checks matches, so the result is
        // one localized day name.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.MONDAY)
            weekDay = weekDay + context.getResources().getString(R.string.mon);
        if (day == Calendar.TUESDAY)
            weekDay = weekDay + context.getResources().getString(R.string.tues);
        if (day == Calendar.WEDNESDAY)
            weekDay = weekDay + context.getResources().getString(R.string.wed);
        if (day == Calendar.THURSDAY)
            weekDay = weekDay + context.getResources().getString(R.string.thur);
        if (day == Calendar.FRIDAY)
            weekDay = weekDay + context.getResources().getString(R.string.fri);
        if (day == Calendar.SATURDAY)
            weekDay = weekDay + context.getResources().getString(R.string.sat);
        if (day == Calendar.SUNDAY)
            weekDay = weekDay + context.getResources().getString(R.string.sun);
        return weekDay;
    }

    public static int daysBetween(long startTime, long endTime) {
        Date date = new Date(startTime);
        // Formatting startTime as a date and parsing it back gives midnight of that day in the
        // default zone. The difference to endTime is divided and truncated toward zero: start at
        // 10:00, end at 09:00 two days later is 57 hours from that midnight, so 2.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(date);
        int totalDate = 0;
        try {
            Date afterDate = sdf.parse(dateString);
            long afterTime = (endTime - afterDate.getTime()) / DateUtils.DAY_IN_MILLIS;
            // A count outside int range makes Integer.valueOf throw; the catch then leaves 0.
            totalDate = Integer.valueOf(String.valueOf(afterTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalDate;
    }

    /**
     * 获取当前小时
     */
    public static int getHour() {
        // Hour of the day in the default time zone, from 0 to 23.
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY); //  24小时
    }

    /**
     * Save locked apps list to PrefsProvider
     */
    public static final void saveLockedApp(Context context, String jsonArrayStr) {
        try {
            // Stores the string as given; getLockedApp later returns an empty list if it is not a
            // JSON array. apply updates the in-memory value at once and writes to disk in the
            // background.
            PrefsProvider.getLocalStatShared(context)
                    .edit().putString("clean_locker_setting_locked_apps", jsonArrayStr)
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void saveLockedApp(Context context, List<String> appList) {
        try {
            // Each name becomes one array element, so getLockedApp reads back the same names in
            // the same order; a null appList throws inside the try and nothing is written.
            JSONArray jsonArray = new JSONArray();
            for (String pkg : appList) {
                jsonArray.put(pkg);
            }
            PrefsProvider.getLocalStatShared(context)
                    .edit().putString("clean_locker_setting_locked_apps", jsonArray.toString())
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
