package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for the AdMob service's interstitial: no ad is fetched or drawn. A load reports to
 * the listener on the main thread, loaded, or failed when no ad unit id is set; show uses the
 * loaded ad up and reports it closed.
 */
public final class InterstitialAd {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // A missing ad unit id is reported here as a failed load, unlike AdMob, which throws
            // IllegalStateException from loadAd.
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
            } else {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            // Closed is reported at once with no ad opened first, unlike AdMob, which reports it
            // when the user dismisses the shown ad.
            listener.onAdClosed();
        }
    }
}
