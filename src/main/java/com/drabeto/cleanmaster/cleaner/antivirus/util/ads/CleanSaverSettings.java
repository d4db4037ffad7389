package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import java.io.Serializable;

/**
 * Banner and interstitial stay off, and frequency stays 0, unless set later.
 */
public class CleanSaverSettings implements Serializable
{
  public boolean showBanner = false;
  public boolean showInterstitial = false;
  public int frequency = 0;
}
