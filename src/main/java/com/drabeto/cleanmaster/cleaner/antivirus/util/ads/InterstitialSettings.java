/*
 * Two lists of interstitial ids, admob and facebook, both null until assigned.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import java.io.Serializable;
import java.util.List;

public class InterstitialSettings implements Serializable {
	public List<String> admob;
	public List<String> facebook;

}
