/*
 * Static helpers that clean measurement strings, either replacing N/A and UNKNOWN with -- or
 * stripping a unit suffix.
 */
package com.evrerel.ping.util;

public class StringUtil {
    public static String na_Unknown2Line(String line) {
        String tmpLine =  line.replace("N/A", "--");
        tmpLine = tmpLine.replace("UNKNOWN", "--");
        return tmpLine;
    }

    public static String removeDbm(String tmpStr) {
        return tmpStr.replace("dBm", "");
    }

    public static String removeMbps(String tmpStr) {
        return tmpStr.replace("Mbps", "");
    }

    /**
     * On "-90dBm" this leaves "-90m", so removeDbm must run first on dBm values.
     */
    public static String removeDb(String tmpStr) {
        return tmpStr.replace("dB", "");
    }
}
