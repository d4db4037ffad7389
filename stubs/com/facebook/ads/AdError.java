// Stand-in for Facebook Audience Network (5.x) AdError: the error a failed load reports.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
