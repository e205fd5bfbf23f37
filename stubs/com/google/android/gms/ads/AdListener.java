package com.google.android.gms.ads;

/**
 * Plain stand-in for the AdMob service's listener of an interstitial's events.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
