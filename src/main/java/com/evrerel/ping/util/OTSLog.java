package com.evrerel.ping.util;

import android.util.Log;

/**
 * All output is dropped unless isDebug is set true at runtime. wgwString is prepended to every tag
 * and stdout line.
 */
public class OTSLog {
    
    /**
     * indicates if debug logging is enabled.<p>.
     */
    public static boolean isDebug = false;

    /**
     * the string displayed in every logcat message.<p>.
     */
    private static String wgwString = "";
   

    /**
     * @param tag string to identify which part of system prints this sentence.
     * @param msg messages
     */
    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(wgwString + tag, msg);
        }
    }

    /**
     * @param tag string to identify which part of system prints this sentence.
     * @param msg messages
     */
    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(wgwString + tag, msg);
        }
    }

    /**
     * @param tag string to identify which part of system prints this sentence.
     * @param msg messages
     */
    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(wgwString + tag, msg);
        }
    }

    /**
     * @param msg message printed to standard output
     */
    public static void out(String msg) {
        if (isDebug) {
            // Goes to standard output rather than logcat, so the prefix joins the message text
            // itself.
            System.out.println(wgwString + msg);
        }
    }
}
