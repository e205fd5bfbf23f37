package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for Flurry analytics: nothing is sent, init and events are logged.
 */
public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
        Log.i("Flurry", "init " + apiKey);
    }

    public static void logEvent(String eventId) {
        Log.i("Flurry", eventId);
    }
}
