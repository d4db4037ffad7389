/*
 * Builds the Play Store details-page Uri for a package.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.rating;

import android.net.Uri;

/**
 * Used to build links for Google Play store.
 */
final class PlayStoreLinks {
	static Uri buildPlayStoreUri( String packageName ) {
		// A null name gives a null result; otherwise the package name is appended as the id query
		// value.
		if (packageName == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("https://play.google.com/store/apps/details?id=");
		builder.append(packageName);
		return Uri.parse(builder.toString());
		}
	}
