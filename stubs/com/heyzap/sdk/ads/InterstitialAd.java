package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

/**
 * Plain stand-in for Heyzap's interstitial: nothing is drawn. fetch makes one ad available once
 * HeyzapAds was started; display uses it up.
 */
public final class InterstitialAd {
    private static boolean available;

    private InterstitialAd() {
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void fetch() {
        available = HeyzapAds.started;
    }

    public static void display(Activity activity) {
        if (available) {
            available = false;
            Log.i("Heyzap", "display");
        }
    }
}
