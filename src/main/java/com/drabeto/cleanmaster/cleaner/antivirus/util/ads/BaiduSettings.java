/*
 * Holds switches for one ad source and gates it in two ways. getStatus needs isOpen and enough
 * hours since this app was installed. isLoadAd checks the show record stored in local stat
 * preferences against the limit in times.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import android.content.Context;
import android.text.TextUtils;

import com.drabeto.cleanmaster.cleaner.antivirus.GalaxyApplication;
import com.drabeto.cleanmaster.cleaner.antivirus.util.AppUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;

import java.io.Serializable;

import org.json.JSONObject;

public class BaiduSettings implements Serializable {
	public boolean isOpen = false;
	/**
	 * The most shows the stored record may count before isLoadAd refuses on the same day.
	 */
	public int times = 5;
	public int time = 120;
	public int installTime = 6;
	public String baseUrl = "";

	/**
	 * For example, installTime 6 means 6 * 60 * 60 * 1000 = 21,600,000 ms after install. The
	 * product is int arithmetic, so values above 596 hours overflow.
	 */
	public boolean getStatus() {
		Context context = GalaxyApplication.getInstance();
		long installTimeByPackageName = AppUtils.getInstallTimeByPackageName(context, context.getPackageName(),
				context.getPackageManager());
		return this.isOpen && System.currentTimeMillis() - installTimeByPackageName >= this.installTime
				* 60 * 60 * 1000;
	}

	public boolean isLoadAd() {
		boolean loadAd = false;
		try {
			String info = PrefsProvider.getLocalStatShared(GalaxyApplication.getInstance())
					.getString("stat_baidu_show_info", "");
			// With no stored record nothing has been shown yet, so loading is allowed.
			if (!TextUtils.isEmpty(info)) {
				JSONObject showInfo = new JSONObject(info);
				long lastShowTime = showInfo.getLong("last_show_time");
				int showTimes = showInfo.getInt("show_times");
				// Daily show limit already reached
				if (MiscUtils.daysBetween(lastShowTime, System.currentTimeMillis()) <= 0
						&& showTimes >= this.times) {
					return loadAd;
				}
			}
			// Reached when there is no record or the limit test fails; e.g. with times 5 and
			// show_times 4 on the same day, this still loads.
			loadAd = true;
		} catch (Exception e) {
			// Malformed JSON, or a missing last_show_time or show_times key, ends up here and
			// leaves loadAd false.
			e.printStackTrace();
		}
		return loadAd;
	}
}
