package com.flurry.android.analytics.sdk;

/**
 * Four constants with no behaviour of their own; any switch over them must handle each one.
 */
public enum CloseReason {
	M_1, M_2, M_3, M_4
}
