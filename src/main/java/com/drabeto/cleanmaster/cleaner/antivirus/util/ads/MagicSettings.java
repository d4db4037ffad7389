package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import java.io.Serializable;

/**
 * Each FeatureSchedule is null until assigned. Ads default to off with a 30-second interval.
 */
public class MagicSettings implements Serializable {
	public FeatureSchedule admobConfig;
	public FeatureSchedule bannerConfig;
	public FeatureSchedule interstitialConfig;
	public FeatureSchedule nativeConfig;
	public FeatureSchedule wallConfig;
	public FeatureSchedule exitConfig;
	public FeatureSchedule facebookConfig;
	public boolean adEnabled = false;
	public boolean showOnLaunch = false;
	public boolean showOnResume = false;
	public boolean testMode = false;
	public int launchCount = 0;
	public int intervalSeconds = 30;
	public int showCount = 0;
	public long lastShowTime = 0;
}
