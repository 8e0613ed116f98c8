/*
 * Sends the app's messages to the Android info log under one shared tag.
 */
package com.normerel.Choplifter_HD;

import android.util.Log;

public class Logger {

    private static final String TAG = "UE3JavaApp";

    // Writes one line to the Android log.
    public static void LogOut(String message) {
        Log.i(TAG, message);
    }
}
