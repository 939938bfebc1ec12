/*
 * Lets a test decide when an interstitial closes. It always reports itself loaded, and its show
 * does nothing. Only close fires onAdClosed on the listener the activity set.
 */
package kis.pars.kivivpnfreeunlimitedvpnproxy.activity;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/** The test's own interstitial: loaded, and closed only when the test says. */
class LoadedInterstitial extends InterstitialAd {

    private AdListener listener;

    LoadedInterstitial(Context context) {
        super(context);
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Empty, unlike the stub InterstitialAd, whose show closes a loaded ad at once.
     */
    @Override
    public void show() {
    }

    void close() {
        // Throws NullPointerException if no listener was set first.
        listener.onAdClosed();
    }
}
