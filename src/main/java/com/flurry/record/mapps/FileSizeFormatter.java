package com.flurry.record.mapps;

import android.content.Context;

import com.flurry.R;

import java.text.DecimalFormat;

public class FileSizeFormatter {
    public static DecimalFormat wholeFormat = new DecimalFormat("0");
    public static DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
    public static DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");

    /**
     * Formats a filesize in the magnitude of B, KB, MB, GB, TB, PB
     */
    public static String formatFileSize(Context context, long fileSize, boolean oneDigitAccuracy, String... length) {

        if (context == null) {
            return "";
        }

        if (fileSize > 0) {

            float curSize = fileSize;
            int prefixRes = R.string.byteShort;

            if (curSize > 900) {
                prefixRes = R.string.kilobyteShort;
                curSize /= 1024;
            }
            if (curSize > 900) {
                prefixRes = R.string.megabyteShort;
                curSize /= 1024;
            }
            if (curSize > 900) {
                prefixRes = R.string.gigabyteShort;
                curSize /= 1024;
            }
            if (curSize > 900) {
                prefixRes = R.string.terabyteShort;
                curSize /= 1024;
            }
            if (curSize > 900) {
                prefixRes = R.string.petabyteShort;
                curSize /= 1024;
            }
            String size;
            if (curSize < 1) {
                size = String.format("%.2f", curSize);
            } else if (curSize < 10) {
                if (oneDigitAccuracy) {
                    size = String.format("%.1f", curSize);
                } else {
                    size = String.format("%.2f", curSize);
                }
            } else if (curSize < 100) {
                if (oneDigitAccuracy) {
                    size = String.format("%.1f", curSize);
                } else {
                    size = String.format("%.2f", curSize);
                }
            } else {
                size = String.format("%.0f", curSize);
            }
            return context.getResources().getString(R.string.fileSizeSuffix, size, context.getString(prefixRes));
        } else {
            return String.format("%dB", 0);
        }
    }
}
