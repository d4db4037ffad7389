package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import java.io.Serializable;

/**
 * Shown after the result by default, not before it.
 */
public class ResultInterstitialSettings implements Serializable {
	public boolean resultBeforeShow = false;
	public boolean resultAfterShow = true;
}
