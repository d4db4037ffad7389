package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import java.io.Serializable;

/**
 * All three features default to off.
 */
public class StatusSettings implements Serializable {
	public boolean enableAds = false;
	public boolean enableStats = false;
	public boolean enableUpdate = false;
}
