/*
 * Thin wrappers over android.util.Log that use the tag "Eland" unless one is given; d(Object,
 * String) tags with the caller's simple class name.
 */
package kr.co.belrivel.belrivel.common;

import android.util.Log;

public class Logger {
    private static final String TAG = "Eland";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(Object caller, String msg) {
        // caller must not be null, since its class supplies the tag.
        Log.d(caller.getClass().getSimpleName(), msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
