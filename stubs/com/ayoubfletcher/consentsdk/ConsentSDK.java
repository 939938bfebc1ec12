package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;
import java.util.List;

/**
 * Small replacement for the ConsentSDK library, which is not served here. It asks in a dialog
 * whether ads may be personalised and keeps the answer in its own preferences. Where the real
 * library asks the ad network's server, the device's configured country decides whether the user
 * is in the EEA.
 */
public class ConsentSDK {

    private static final String PREFERENCES = "consent_sdk";
    private static final String PERSONALIZED = "personalized";
    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    private final Context context;
    private final String logTag;
    private final String privacyPolicy;

    private ConsentSDK(Builder builder) {
        context = builder.context;
        logTag = builder.logTag;
        privacyPolicy = builder.privacyPolicy;
    }

    public interface ConsentCallback {
        void onResult(boolean isConsent);
    }

    public static class Builder {

        /** The dialog of the last checkConsent, for the caller to dismiss. */
        public static AlertDialog dialog;

        private final Context context;
        private String logTag = "ConsentSDK";
        private String privacyPolicy;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder addPrivacyPolicy(String privacyPolicy) {
            this.privacyPolicy = privacyPolicy;
            return this;
        }

        /** Only the real library's server uses the publisher id. */
        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(this);
        }
    }

    /** Asks whether ads may be personalised, stores the answer, then tells the callback. */
    public void checkConsent(final ConsentCallback callback) {
        Builder.dialog = new AlertDialog.Builder(context)
                .setTitle("Personalised ads")
                .setMessage("May ads be personalised for you? Privacy policy: " + privacyPolicy)
                .setCancelable(false)
                .setPositiveButton("Yes", (d, which) -> answer(true, callback))
                .setNegativeButton("No", (d, which) -> answer(false, callback))
                .show();
    }

    private void answer(boolean personalized, ConsentCallback callback) {
        Log.d(logTag, "personalised ads: " + personalized);
        preferences(context).edit().putBoolean(PERSONALIZED, personalized).apply();
        callback.onResult(personalized);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean isUserLocationWithinEea(Context context) {
        String country = context.getResources().getConfiguration().locale.getCountry();
        return EEA_COUNTRIES.contains(country);
    }

    /** A request for non-personalised ads unless the stored answer is yes. */
    public static AdRequest getAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!preferences(context).getBoolean(PERSONALIZED, false)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtras(extras);
        }
        return builder.build();
    }
}
