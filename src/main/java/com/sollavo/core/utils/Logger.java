/*
 * Static helpers that send debug, error and verbose messages to Android's Log under one fixed tag.
 */
package com.sollavo.core.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Sollavo";

    private Logger() {
    }

    public static void logD(String message) {
        Log.d(TAG, message);
    }

    public static void logE(String message) {
        Log.e(TAG, message);
    }

    public static void logV(String message) {
        Log.v(TAG, message);
    }
}
