/*
 * Robolectric tests of StartActivity and the screens it opens. Most tests build it through launch,
 * which runs the whole setup cycle. They then click a view by id and take the intent it started
 * from the shadow activity. The tests check the design-pixel sizing, the EEA consent dialog and
 * its stored answer, and the share, rate, more and privacy actions. They also check that the
 * connection extras pass to ServerActivity and that a loaded interstitial holds the start until it
 * closes.
 */
package kis.pars.kivivpnfreeunlimitedvpnproxy.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import kis.pars.kivivpnfreeunlimitedvpnproxy.R;
import kis.pars.kivivpnfreeunlimitedvpnproxy.model.Server;
import kis.pars.kivivpnfreeunlimitedvpnproxy.privacy_policy;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    private static StartActivity launch() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static Intent click(StartActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Null when the click started nothing. Each call takes the next queued intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchSizesTheScreenShowsNoAdAndLoadsTheInterstitial() {
        StartActivity activity = launch();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Repeats Helper's width scale for the 1080-wide design: 726 × 211 with a 175 top margin.
        // For example, at 540 px wide this gives 363 and 105, since 211 × 540 / 1080 = 105.5
        // truncates. The height uses the width scale as well.
        assertEquals(726 * width / 1080, activity.start.getLayoutParams().width);
        assertEquals(211 * width / 1080, activity.start.getLayoutParams().height);
        assertEquals(175 * width / 1080, ((ViewGroup.MarginLayoutParams) activity.start.getLayoutParams()).topMargin);
        // The stub AdLoader never delivers a native ad, so the ad frame is expected to stay gone.
        assertEquals(View.GONE, activity.frameLayout.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With Robolectric's default locale outside the EEA, the interstitial is made at once and
        // no dialog is shown.
        assertNotNull(activity.interstitialAd);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentIsAskedInTheEeaOnceAndStored() {
        StartActivity activity = launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The interstitial is not made until consent is answered.
        assertNull(activity.interstitialAd);

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs what the answer queued before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isConsentDone());
        assertNotNull(activity.interstitialAd);

        // Clears the remembered dialog so the second launch is judged on its own. The stored
        // answer should keep it from asking again.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void noConsentDialogWithoutNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // No active network: even inside the EEA, no dialog is shown and the interstitial is made
        // at once.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNotNull(launch().interstitialAd);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shareSendsTheStoreLink() {
        // The click starts a chooser, and the send intent sits inside it under EXTRA_INTENT.
        Intent chooser = click(launch(), R.id.share);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=kis.pars.kivivpnfreeunlimitedvpnproxy"));
    }

    @Test
    public void rateOpensTheMarketPage() {
        StartActivity activity = launch();
        activity.findViewById(R.id.rate).performClick();
        // Rate is started for a result, so it is read from the for-result queue rather than
        // through click.
        ShadowActivity.IntentForResult rate = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(132, rate.requestCode);
        assertEquals("market://details?id=kis.pars.kivivpnfreeunlimitedvpnproxy", rate.intent.getDataString());
    }

    @Test
    public void moreOpensTheAppsPage() {
        StartActivity activity = launch();
        Intent more = click(activity, R.id.more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(activity.getString(R.string.more_app), more.getDataString());
    }

    @Test
    public void privacyShowsThePolicyAndClosesTheStartScreen() {
        StartActivity activity = launch();
        Intent intent = click(activity, R.id.privacy);
        // Opening the policy also finishes the start screen.
        assertTrue(activity.isFinishing());

        privacy_policy policy = Robolectric.buildActivity(privacy_policy.class, intent).setup().get();
        // The WebView is the content view set in code, so it is the first child of
        // android.R.id.content.
        WebView page = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void startHandsTheExtrasToServerActivity() {
        // The Server extra is keyed by its canonical class name.
        Intent extras = new Intent().putExtra("fastConnection", true).putExtra("autoConnection", true)
                .putExtra(Server.class.getCanonicalName(), new Server());
        // The extras reach StartActivity as its launch intent.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, extras).setup().get();
        Intent next = click(activity, R.id.start_button);
        assertEquals(ServerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fastConnection", false));
        assertTrue(next.getBooleanExtra("autoConnection", false));
        assertNotNull(next.getParcelableExtra(Server.class.getCanonicalName()));
    }

    @Test
    public void startWaitsForALoadedInterstitialToClose() {
        StartActivity activity = launch();
        LoadedInterstitial ad = new LoadedInterstitial(activity);
        // Replaces, after launch, the interstitial that StartActivity built.
        activity.interstitialAd = ad;
        activity.findViewById(R.id.start_button).performClick();
        // Nothing starts while the ad is open, because LoadedInterstitial's show does not close
        // it.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ad.close();
        // Closing the ad runs the listener StartActivity set, which then starts ServerActivity.
        assertEquals(ServerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverScreenOpensTheSpeedTest() {
        ServerActivity activity = Robolectric.buildActivity(ServerActivity.class).setup().get();
        activity.findViewById(R.id.speed_test).performClick();
        assertEquals(SpeedTest.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
