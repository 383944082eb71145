/*
 * Stand-in for the BugSense crash-reporting client, a service that no registry serves. It keeps
 * the static calls the app makes and writes what it is given to the Android log instead of
 * sending it anywhere.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public final class BugSenseHandler {

    private static final String TAG = "BugSenseStandIn";

    private static boolean logging;

    private BugSenseHandler() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started for " + context.getPackageName() + " with key " + apiKey);
    }

    /** While on, events are written to the log too. */
    public static void setLogging(boolean enabled) {
        logging = enabled;
        Log.i(TAG, "logging " + enabled);
    }

    public static void closeSession(Context context) {
        Log.i(TAG, "session closed for " + context.getPackageName());
    }

    public static void sendException(Exception exception) {
        Log.e(TAG, "exception reported", exception);
    }

    public static void sendEvent(String event) {
        if (logging) {
            Log.i(TAG, "event: " + event);
        }
    }
}
