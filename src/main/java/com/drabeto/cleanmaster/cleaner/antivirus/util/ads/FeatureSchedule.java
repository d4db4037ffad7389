/*
 * A per-feature schedule whose status starts off; MagicSettings holds one instance per feature.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import java.io.Serializable;

public class FeatureSchedule implements Serializable {
	public boolean status = false;
	public int hour = 24;
	public int min = 60;
	public int times = -1;
	public int close = 3000;
	public int random = 100;
	public int days = 3;
}
