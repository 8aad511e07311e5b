// Replacement (stubs/) for the CatchException library, which no registry serves: writes to the
// Android log.
package com.medio.catchexception;

import android.util.Log;

public class CatchException {
    private static final String TAG = "CatchException";

    public static void logException(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void log(String message) {
        Log.e(TAG, message);
    }
}
