/*
 * Top-level holder that gathers each settings group in one object; every field starts null, and
 * unlike its groups it does not implement Serializable.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

public class ServerSettings {
	public MagicSettings magicSetting;
	public AdIdSettings adIdSetting;
	public BaiduSettings baiduSetting;
	public InterstitialSettings interstitialSetting;
	public StatusSettings statusSetting;
	public ResultInterstitialSettings resultInterstitialSetting;
	public FbSettings fbSetting;
	public CleanSaverSettings cleanSaverSetting;
}
