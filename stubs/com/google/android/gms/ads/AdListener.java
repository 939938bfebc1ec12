package com.google.android.gms.ads;

/** Stand-in for the ad SDK, which is not rebuilt here: an ad's events. */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
