package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK, which is not rebuilt here. There is no ad server, so an interstitial
 * never loads; only a test's own subclass may say it is loaded. Showing a loaded one closes it
 * at once.
 */
public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void show() {
        if (isLoaded() && adListener != null) {
            adListener.onAdClosed();
        }
    }
}
