package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

/**
 * Plain stand-in for the Heyzap ad service: start only records that it was started.
 */
public final class HeyzapAds {
    static boolean started;

    private HeyzapAds() {
    }

    public static void start(String publisherId, Activity activity) {
        started = true;
        Log.i("Heyzap", "start " + publisherId);
    }
}
