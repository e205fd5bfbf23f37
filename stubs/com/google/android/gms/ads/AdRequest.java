package com.google.android.gms.ads;

/**
 * Plain stand-in for the AdMob service's ad request: it carries nothing.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
