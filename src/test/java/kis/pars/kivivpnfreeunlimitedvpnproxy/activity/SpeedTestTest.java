/*
 * Robolectric tests of SpeedTest against a local SpeedTestServer on port 80. The server is started
 * once before all tests and stopped after them, and one test stops and restarts it so that a run
 * fails. Measuring happens off the main thread, so untilUpload is the sync point: it polls while
 * running the main looper until a run's upload speed shows. The tests check the speed, ping and
 * gauge results, the start and back buttons, and the hold while an ad is shown. They also check
 * the helpers formatFileSize, getPositionByRate and getPing directly.
 */
package kis.pars.kivivpnfreeunlimitedvpnproxy.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import kis.pars.kivivpnfreeunlimitedvpnproxy.R;
import server.SpeedTestServer;

/** Runs against stubs/server on this machine, where stubs/hosts points the test URL's host. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {

    private static final String URL = "http://ipv4.ikoula.testdebit.info/5M.iso";
    /**
     * Two decimals and a lower-case unit. A rate under 1024, rendered as a bare "512.00", would
     * not match.
     */
    private static final String SPEED = "[0-9]+\\.[0-9]{2} [kmgt]b/s";
    /**
     * Shared by every test and replaced when a test restarts it.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SpeedTestServer.start(80);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** Waits until the screen shows an upload speed. */
    private static SpeedTest untilUpload(SpeedTest activity) throws InterruptedException {
        // Up to 300 polls of 100 ms, about 30 seconds. It returns even when no upload speed
        // appeared, so the caller's assertions fail instead of hanging.
        for (int i = 0; i < 300 && activity.uploadSpeed.getText().length() == 0; i++) {
            Thread.sleep(100);
            // Runs what is queued on the main looper, so that posted updates reach the views
            // before the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static SpeedTest open() throws InterruptedException {
        return untilUpload(Robolectric.buildActivity(SpeedTest.class).setup().get());
    }

    @Test
    public void openingMeasuresDownloadUploadAndPing() throws InterruptedException {
        SpeedTest activity = open();
        assertTrue(activity.downloadSpeed.getText().toString().matches(SPEED));
        assertTrue(activity.uploadSpeed.getText().toString().matches(SPEED));
        assertTrue(activity.ping.getText().toString().matches("[0-9]+ms"));
        // A measured rate must have moved the gauge position off 0.
        assertTrue(activity.lastPosition > 0);
    }

    @Test
    public void startTestRefusesWhileTheRunHasNotReachedItsUpload() throws IOException {
        // With the server down, the first run cannot reach its upload, so the click arrives while
        // that run is pending. The finally block restarts the server for the tests after this one.
        server.stop(0);
        try {
            SpeedTest activity = Robolectric.buildActivity(SpeedTest.class).setup().get();
            activity.findViewById(R.id.start_test).performClick();
            assertEquals("A test is already running ", ShadowToast.getTextOfLatestToast());
        } finally {
            server = SpeedTestServer.start(80);
        }
    }

    @Test
    public void startTestRunsAgainOnceTheUploadIsReached() throws InterruptedException {
        SpeedTest activity = open();
        // Cleared so that untilUpload waits for the new run's upload rather than returning on the
        // old value.
        activity.uploadSpeed.setText("");
        activity.findViewById(R.id.start_test).performClick();
        assertEquals("Speed test started", ShadowToast.getTextOfLatestToast());
        assertTrue(untilUpload(activity).uploadSpeed.getText().toString().matches(SPEED));
    }

    @Test
    public void backFinishesTheScreen() throws InterruptedException {
        SpeedTest activity = open();
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoadedInterstitialHoldsTheNewRunUntilClosed() throws InterruptedException {
        SpeedTest activity = open();
        LoadedInterstitial ad = new LoadedInterstitial(activity);
        // Replaced after launch, so the click meets an ad that reports itself loaded.
        activity.interstitialAd = ad;
        ShadowToast.reset();
        activity.findViewById(R.id.start_test).performClick();
        // No toast: with a loaded ad, the new run is held rather than started.
        assertEquals(0, ShadowToast.shownToastCount());

        activity.uploadSpeed.setText("");
        // Closing the ad is what releases the held run.
        ad.close();
        assertEquals("Speed test started", ShadowToast.getTextOfLatestToast());
        // Lets the released run reach its upload before the test ends.
        untilUpload(activity);
    }

    @Test
    public void formatFileSizeGivesEachUnit() {
        // Below 1024, no unit is added. 1048576 = 1024 × 1024 is expected to stay "1024.00 kb/s",
        // so a unit is raised only above 1024 of the unit below. 2500000 / 1048576 gives 2.38
        // mb/s.
        assertEquals("512.00", SpeedTest.formatFileSize(512));
        assertEquals("1024.00 kb/s", SpeedTest.formatFileSize(1048576));
        assertEquals("2.38 mb/s", SpeedTest.formatFileSize(2500000));
        assertEquals("1.50 gb/s", SpeedTest.formatFileSize(1.5 * 1024 * 1024 * 1024));
        assertEquals("2.00 tb/s", SpeedTest.formatFileSize(2.0 * 1024 * 1024 * 1024 * 1024));
    }

    @Test
    public void positionByRateFollowsItsRanges() {
        SpeedTest activity = new SpeedTest();
        // Expected gauge positions across the ranges, from 0.5 → 15 up to 100 → 240. 101 lies past
        // the last range and gives 0.
        assertEquals(15, activity.getPositionByRate(0.5f));
        assertEquals(60, activity.getPositionByRate(5));
        assertEquals(120, activity.getPositionByRate(20));
        assertEquals(165, activity.getPositionByRate(40));
        assertEquals(240, activity.getPositionByRate(100));
        assertEquals(0, activity.getPositionByRate(101));
    }

    @Test
    public void pingIsMeasuredOrShowsItFailed() {
        // URL's host resolves through stubs/hosts to the local server, so this ping needs the
        // server running.
        assertTrue(SpeedTest.getPing(URL).matches("[0-9]+ms"));
        // Nothing is expected to answer on localhost port 1, and a failed ping reads "-".
        assertEquals("-", SpeedTest.getPing("http://localhost:1/"));
    }

    @Test
    public void pingIsMeasuredOffTheMainThread() throws InterruptedException {
        // Only create() runs here. The ping is still empty right after it and appears once the
        // looper runs, so it is not measured inline on the main thread.
        SpeedTest activity = Robolectric.buildActivity(SpeedTest.class).create().get();
        assertEquals("", activity.ping.getText().toString());
        assertTrue(untilUpload(activity).ping.getText().toString().matches("[0-9]+ms"));
    }
}
