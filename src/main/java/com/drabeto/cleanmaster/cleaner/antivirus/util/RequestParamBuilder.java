/*
 * Collects device and app details into a parameter map that request code extends and posts.
 * getRetrivePasswordBaseParam calls the other helpers once each and stores their results under
 * fixed keys, so each call gives a fresh map.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.adpriority.UsageTracker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class RequestParamBuilder {

	/**
	 * @return 获取系统时区名
	 */
	private static String getTimeZoneId() {
		return TimeZone.getDefault().getID();
	}

	// ////////////public method///////////////////////

	public static String getAndroidID(final Context context) {
		String androidID = Settings.Secure.getString(context.getApplicationContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID is replaced with an empty string, so the android_id parameter always
		// holds a non-null value.
		if (androidID == null) {
			androidID = "";
		}

		return androidID;
	}

	public static String getAndroidOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getApkVersion(final Context context) {
		// When the package lookup fails, Integer.MAX_VALUE is returned, so the ver parameter then
		// carries the largest int instead of a real version code.
		int versionCode = Integer.MAX_VALUE;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static Map<String, String> getRetrivePasswordBaseParam(
			Context context) {
		// raw map: some values are stored as Integer
		Map map = new HashMap<String, String>();
		map.put("ch", UsageTracker.getCh());
		map.put("pkg_name", context.getPackageName());
		map.put("ver", getApkVersion(context));
		map.put("os_ver", getAndroidOsVersion());
		map.put("api_level", Build.VERSION.SDK_INT);
		map.put("android_id", getAndroidID(context));
		map.put("language", Locale.getDefault().getLanguage());
		map.put("timezone", getTimeZoneId());
		map.put("cid", UsageTracker.getClientID());
		// The new key repeats the value sent as cid, read by a second call to
		// UsageTracker.getClientID.
		map.put("new", UsageTracker.getClientID());
		return map;
	}

}
