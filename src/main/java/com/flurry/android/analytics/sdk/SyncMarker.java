/*
 * Empty class with no state, no constructors and no methods declared.
 */
package com.flurry.android.analytics.sdk;

public class SyncMarker {}
