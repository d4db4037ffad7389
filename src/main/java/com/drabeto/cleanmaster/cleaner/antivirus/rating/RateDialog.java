/*
 * Holds one shared RateDialog. Its showRateDialog builds a fresh rating dialog from the factory
 * and shows it as a modal that the user cannot dismiss with back or an outside touch.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.rating;

import android.app.Activity;
import android.app.Dialog;

/**
 * Used to show the Rate Dialog.
 */
public class RateDialog {

    private static final RateDialog INSTANCE = new RateDialog();

    private int minCleanTimes = 10;
    private int cleanTimesBeforeRemind = 10;
    private int remindIntervalDays = 3;
    private int showTimes = 1;
    private int maxShows = -1;
    private boolean showEnabled = true;
    private RateCallback listener;
    private boolean agreed = false;

    private RateDialog() {
    }

    public static RateDialog build() {
        return INSTANCE;
    }

    public void showRateDialog(Activity activity) {
        Dialog dialog = RateDialogFactory.createRateDialog(activity, showEnabled, listener);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Showing is skipped on a finishing activity, and any exception from show is printed
        // rather than thrown to the caller.
        if(!activity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
