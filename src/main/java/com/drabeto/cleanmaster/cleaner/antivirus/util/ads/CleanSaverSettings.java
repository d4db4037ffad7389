package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import java.io.Serializable;

/**
 * Both results stay off, and percent stays 0, unless set later.
 */
public class CleanSaverSettings implements Serializable
{
  public boolean cleanResult = false;
  public boolean saverResult = false;
  public int percent = 0;
}
