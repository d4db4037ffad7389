/*
 * Groups one FeatureSchedule per feature with shared display switches and numeric limits, and is
 * reached from ServerSettings through its magicSetting field.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import java.io.Serializable;

/**
 * Each FeatureSchedule is null until assigned. The feature defaults to off.
 */
public class MagicSettings implements Serializable {
	public FeatureSchedule memory;
	public FeatureSchedule clean;
	public FeatureSchedule batteryInfo;
	public FeatureSchedule saver;
	public FeatureSchedule drink;
	public FeatureSchedule wifi;
	public FeatureSchedule charge;
	public boolean status = false;
	public boolean fullScreen = false;
	public boolean back = false;
	public boolean home = false;
	public int min = 0;
	/**
	 * Starts at 30, the only non-zero numeric default in this class.
	 */
	public int percent = 30;
	public int mSecond = 0;
	public int interstitialOnClosePercent = 0;
	public long time = 0;
}
