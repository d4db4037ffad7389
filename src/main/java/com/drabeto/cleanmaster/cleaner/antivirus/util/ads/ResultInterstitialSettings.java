package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import java.io.Serializable;

/**
 * Enabled by default, while debug defaults to off.
 */
public class ResultInterstitialSettings implements Serializable {
	public boolean resultBeforeShow = false;
	public boolean resultAfterShow = true;
}
