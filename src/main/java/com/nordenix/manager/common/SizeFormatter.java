/*
 * Turns a byte count into short text with two decimals and a B, KB, MB or GB suffix, stepping by
 * powers of 1024.
 */
package com.nordenix.manager.common;

import java.text.DecimalFormat;

public class SizeFormatter {

    public static String formatSize(long size) {
        // "#.00" always prints two decimals, so 512 gives "512.00B" and 1536 gives "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        }
        // Each tier holds values below the next power of 1024, and anything from 1 GiB up stays in
        // GB, so 5 TiB gives "5120.00GB".
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format(((double) size) / 1024.0d) + "KB";
        } else if (size < 1073741824) {
            return df.format(((double) size) / 1048576.0d) + "MB";
        } else {
            return df.format(((double) size) / 1.073741824E9d) + "GB";
        }
    }

    /**
     * Uses the same thresholds and format as formatSize, so both return identical text for every
     * input.
     */
    public static String formatSizeCopy(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        }
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format(((double) size) / 1024.0d) + "KB";
        } else if (size < 1073741824) {
            return df.format(((double) size) / 1048576.0d) + "MB";
        } else {
            return df.format(((double) size) / 1.073741824E9d) + "GB";
        }
    }
}
