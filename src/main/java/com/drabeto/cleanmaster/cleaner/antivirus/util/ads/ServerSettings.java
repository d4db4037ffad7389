package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

/**
 * Groups all settings sections. Any section never assigned stays null.
 */
public class ServerSettings {
	public MagicSettings adConfig;
	public AdIdSettings idConfig;
	public BaiduSettings baiduConfig;
	public InterstitialSettings listConfig;
	public StatusSettings featureConfig;
	public ResultInterstitialSettings toggleConfig;
	public FbSettings placements;
	public CleanSaverSettings limitConfig;
}
