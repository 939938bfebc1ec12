package com.google.android.gms.ads.formats;

/** Stand-in for the ad SDK, which is not rebuilt here: a loaded native ad. */
public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
