/*
 * Maps a string key to an ad id entry, and each getter reads one id from that entry: admob or
 * banner at a high, mid or low tier, or facebook. Every getter catches any Exception thrown by the
 * lookup, such as a null map or an absent key, and returns "" instead.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import java.io.Serializable;
import java.util.Map;

public class AdIdSettings implements Serializable
{
  /**
   * Null until assigned. If an entry is found but its requested field is null, the getter returns
   * null, not "".
   */
  public Map<String, AdIdEntry> adIds;
  
  public String getAdmobHighId(String paramString)
  {
    String str = "";
    try
    {
      str = this.adIds.get(paramString).admobHigh;
    }
    catch (Exception localException) {}
    return str;
  }
  
  public String getAdmobLowId(String paramString)
  {
    String str = "";
    try
    {
      str = this.adIds.get(paramString).admobLow;
    }
    catch (Exception localException) {}
    return str;
  }
  
  public String getAdmobMidId(String paramString)
  {
    String str = "";
    try
    {
      str = this.adIds.get(paramString).admobMid;
    }
    catch (Exception localException) {}
    return str;
  }
  
  public String getBannerHighId(String paramString)
  {
    String str = "";
    try
    {
      str = this.adIds.get(paramString).bannerHigh;
    }
    catch (Exception localException) {}
    return str;
  }
  
  public String getBannerLowId(String paramString)
  {
    String str = "";
    try
    {
      str = this.adIds.get(paramString).bannerLow;
    }
    catch (Exception localException) {}
    return str;
  }
  
  public String getBannerMidId(String paramString)
  {
    String str = "";
    try
    {
      str = this.adIds.get(paramString).bannerMid;
    }
    catch (Exception localException) {}
    return str;
  }
  
  public String getFacebookId(String paramString)
  {
    String str = "";
    try
    {
      str = this.adIds.get(paramString).facebook;
    }
    catch (Exception localException) {}
    return str;
  }
}
