package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import java.io.Serializable;

/**
 * The ad unit ids of one ad location, one per source in the priority list (ad_id section).
 */
public class AdIdEntry implements Serializable {
	/**
	 * Serializable with no serialVersionUID, so changing the fields breaks reading entries
	 * serialized before.
	 */
	public String admobHigh;
	public String admobMid;
	public String admobLow;
	public String bannerHigh;
	public String bannerMid;
	public String bannerLow;
	public String facebook;
}
