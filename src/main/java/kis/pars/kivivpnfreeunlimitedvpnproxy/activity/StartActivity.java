/*
 * Launch screen: it loads a native ad into the placeholder, decides whether to ask for ad consent,
 * and then loads an interstitial. Consent is asked only when no earlier answer is stored in
 * preferences, a network is connected and the user is located in the EEA. On that path the
 * interstitial is loaded only after the answer arrives; otherwise it is loaded at once. The start
 * button shows the interstitial when it is ready and then opens ServerActivity, passing on the
 * server and the two connection flags read from the intent that opened this screen. The remaining
 * buttons share the app, rate it, open more apps or open the privacy policy.
 */
package kis.pars.kivivpnfreeunlimitedvpnproxy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import kis.pars.kivivpnfreeunlimitedvpnproxy.R;
import kis.pars.kivivpnfreeunlimitedvpnproxy.model.Server;
import kis.pars.kivivpnfreeunlimitedvpnproxy.privacy_policy;
import kis.pars.kivivpnfreeunlimitedvpnproxy.util.Helper;

public class StartActivity extends AppCompatActivity {


    ImageView logo;
    ImageView titleText;
    ImageView start;

    ImageView share;
    ImageView rate;
    ImageView privacy;
    ImageView more;
    FrameLayout frameLayout;

    Context context;

    /**
     * Connection options received in the launching intent, false by default, and forwarded
     * unchanged by start.
     */
    boolean autoConnection;
    boolean fastConnection;
    /**
     * Null when the launching intent carries no server.
     */
    Server server;

    InterstitialAd interstitialAd;

    private UnifiedNativeAd nativeAd;
    private ConsentSDK consentSDK;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Must be set before loadInterstitial, which builds the ad with this field.
        context=this;
        // Must be set before loadNativeAd(), whose load callback shows and fills this container.
        frameLayout=findViewById(R.id.fl_adplaceholder);

        loadNativeAd();

        initConsentSDK(this);
        // The checks run left to right: the stored answer first, then connectivity, then the EEA
        // lookup. Any false result skips the dialog and loads the interstitial at once.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(context)) {

            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isConsent) {

                    // Stored whatever the answer is, so later launches skip the dialog through
                    // isConsentDone.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    // On this path, the interstitial is created only here, after the answer
                    // arrives.
                    goToMain();

                }
            });
        } else {
            goToMain();
        }


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        logo=findViewById(R.id.kiwi_logo);
        titleText=findViewById(R.id.logo_text);
        start=findViewById(R.id.start_button);
        share=findViewById(R.id.share);
        more=findViewById(R.id.more);
        rate=findViewById(R.id.rate);
        privacy=findViewById(R.id.privacy);
        // init reads the launch extras; setSize needs the views found above.
        init();
        setSize();

    }


    private void setSize(){
        Helper.setSize(logo,947,613, true);
        Helper.setSize(titleText,748,99, true);
        Helper.setSize(start,726,211, true);
        Helper.setSize(share,228,218, true);
        Helper.setSize(rate,228,218, true);
        Helper.setSize(privacy,228,218, true);
        Helper.setSize(more,228,218, true);

        Helper.setMargin(share,0,0,0,50);
        Helper.setMargin(logo,0,120,0,0);
        Helper.setMargin(start,0,175,0,0);

    }

    /**
     * Missing extras give false for both flags and null for server. The Server is looked up under
     * its class's canonical name, which is the same key start uses when it forwards the server.
     */
    private void init(){

        Intent intent=getIntent();
        autoConnection = intent.getBooleanExtra("autoConnection", false);
        fastConnection = intent.getBooleanExtra("fastConnection", false);
        server=intent.getParcelableExtra(Server.class.getCanonicalName());
    }





    public void share(View view)
    {
        Intent linkIntent = new Intent(Intent.ACTION_SEND);
        linkIntent.setType("text/plain");
        linkIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        linkIntent.putExtra(Intent.EXTRA_TEXT,
                "See " + getString(R.string.app_name) + " from - https://play.google.com/store/apps/details?id=" + getPackageName());
        // Wrapped in a chooser, so the user picks the target app each time.
        startActivity(Intent.createChooser(linkIntent, "Share Application"));
    }

    public void rate(View view)
    {
        // The market scheme opens this package's listing in a store app.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), 132);
    }

    public void more(View view)
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more_app))));
    }

    public void privacy(View view)
    {
        startActivity(new Intent(this, privacy_policy.class));
        // Finishing removes this screen from the back stack, so leaving the policy does not return
        // here.
        finish();
    }

    /**
     * When an ad is loaded, ServerActivity opens only after the ad is closed; otherwise it opens
     * at once. Both paths pass the same three extras.
     */
    public void start(View view)
    {
        if (interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    Intent intent=new Intent(context, ServerActivity.class);
                    intent.putExtra(Server.class.getCanonicalName(),server);
                    intent.putExtra("fastConnection",fastConnection);
                    intent.putExtra("autoConnection",autoConnection);
                    startActivity(intent);
                }
            }); interstitialAd.show();
        }else {

            Intent intent=new Intent(context,ServerActivity.class);
            intent.putExtra(Server.class.getCanonicalName(),server);
            intent.putExtra("fastConnection",fastConnection);
            intent.putExtra("autoConnection",autoConnection);
            startActivity(intent);
        }


    }


    /**
     * Registers each asset view with the ad view. Only the headline text is filled in here, and
     * setNativeAd comes last to bind the ad to the registered views.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {



        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);


        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * Each loaded ad replaces the previous one in the placeholder. A failed load leaves the
     * placeholder unchanged, because the failure handler is empty.
     */
    public void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad_unit_id));


        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Destroy the previous ad before replacing it to avoid a memory leak.
                        frameLayout.setVisibility(View.VISIBLE);


                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        // Kept so that the next load and onDestroy can destroy it.
                        nativeAd = unifiedNativeAd;
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.cmdaham_ad_unified, null);
                        populateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // Cleared first, so only one ad view sits in the placeholder.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }

                });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());


    }

    @Override
    protected void onDestroy() {
        // Releases the ad still held before the activity goes away.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }


    private void loadInterstitial(){
        interstitialAd=new InterstitialAd(context);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));

    }



    /**
     * Any exception from the builder is swallowed, so consentSDK keeps its previous value.
     */
    private void initConsentSDK(Context mContext) {
        try {
            consentSDK = new ConsentSDK.Builder(mContext)
                    .addCustomLogTag("CUSTOM_TAG")
                    .addPrivacyPolicy(getString(R.string.privacy_link))
                    .addPublisherId(getString(R.string.publisher_id))
                    .build();
        } catch (Exception ignored) {

        }
    }

    private void goToMain() {

        loadInterstitial();

    }

    /**
     * setPref and isConsentDone use the same private preference file and key. Once the value is
     * true, the consent check in onCreate is skipped on later launches.
     */
    void setPref() {
        SharedPreferences sp = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("isDone", true);
        spe.apply();

    }

    boolean isConsentDone() {
        SharedPreferences sp = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        return sp.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as not available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
