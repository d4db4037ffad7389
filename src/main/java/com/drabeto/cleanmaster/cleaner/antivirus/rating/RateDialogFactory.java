/*
 * Creates the rating dialog, passing showEnabled through as its isShow flag.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.rating;

import android.app.Dialog;
import android.content.Context;

/**
 * Used to create the Rate Dialog.
 */
final class RateDialogFactory {
	
	static Dialog createRateDialog(Context context, boolean showEnabled, RateCallback rateCallback) {
		return new RatingDialog(context, showEnabled);
	}
}
