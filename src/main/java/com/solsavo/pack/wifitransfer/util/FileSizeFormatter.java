package com.solsavo.pack.wifitransfer.util;

/**
 * Turns a byte count into text a person reads, on a 1024 base: "512 B", "1.5 KB", "3.2 MB".
 */
public class FileSizeFormatter {

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Stops at GB, so 2048 GB prints as "2048.0 GB". For example, 1536 bytes gives 1.5 and
        // prints "1.5 KB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // The default locale decides the decimal mark.
        return String.format("%.1f %s", value, units[unit]);
    }
}
