package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import java.io.Serializable;

/**
 * These initial values apply to any field not set after construction.
 */
public class FeatureSchedule implements Serializable {
	public boolean enabled = false;
	public int cacheHours = 24;
	public int refreshMinutes = 60;
	public int limit = -1;
	public int timeoutMillis = 3000;
	public int weight = 100;
	public int retryCount = 3;
}
