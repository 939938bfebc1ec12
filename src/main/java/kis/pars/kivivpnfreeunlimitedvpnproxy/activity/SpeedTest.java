/*
 * Runs a download and upload speed test as soon as the screen is created, and shows each progress
 * report as a needle rotation and a formatted speed. A background thread times one TCP connect and
 * fills the ping field with the result. The speed library's callbacks share position and
 * lastPosition, so each needle animation starts where the previous one stopped, and they post view
 * updates through runOnUiThread. isTestCompleted controls restarts: init clears it, and it is set
 * again by the first upload report or by a setup failure. An interstitial ad, loaded once in
 * onCreate, is shown before a restart and before leaving, when it is ready.
 */
package kis.pars.kivivpnfreeunlimitedvpnproxy.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.example.internet_speed_testing.InternetSpeedBuilder;
import com.example.internet_speed_testing.ProgressionModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.text.DecimalFormat;

import kis.pars.kivivpnfreeunlimitedvpnproxy.R;
import kis.pars.kivivpnfreeunlimitedvpnproxy.util.Helper;

public class SpeedTest extends AppCompatActivity {

    ImageView gauge;
    ImageView needle;
    ImageView startTest;
    ImageView waveForm;
    ImageView downloadIcon;
    ImageView uploadIcon;
    ImageView pingIcon;
    TextView ping;

    TextView downloadSpeed;
    TextView uploadSpeed;
    /**
     * True means a new run may start. It starts true, but onCreate calls init, which clears it
     * straight away.
     */
    boolean isTestCompleted = true;

    /**
     * Needle angle in degrees for the latest report. lastPosition holds the angle of the previous
     * report, so the next rotation starts from it. Both fields are shared by the download and
     * upload callbacks.
     */
    int position;
    int lastPosition;

    InterstitialAd interstitialAd;

    Context context;

    /**
     * Times one TCP connect to the URL's host and port and returns it as text with an "ms" suffix,
     * such as "37ms". URL parsing, DNS and connect errors all go to the catch branch,
     * which gives "-".
     */
    public static String getPing(String addr) {
        String ping;
        try {

            final URL url = new URL(addr);
            final InetAddress address = InetAddress.getByName(url.getHost());
            final String ip = address.getHostAddress();

            long start = System.currentTimeMillis();
            // A port of -1 means the URL gave none, so the scheme's default is used, which is 80
            // for http. The socket is closed at once, so only the connect is timed.
            new Socket(ip, url.getPort() == -1 ? url.getDefaultPort() : url.getPort()).close();
            long time = System.currentTimeMillis() - start;
            ping = String.valueOf((int) time);

        } catch (Exception e) {
            // no ping could be measured
            Log.w("PING", e);
            return "-";
        }

        return ping + "ms";
    }

    /**
     * Scales a rate by powers of 1024 and adds the unit label. Each test is strictly greater than
     * 1, so 2,500,000 gives "2.38 mb/s", while exactly 1024 falls through to the last branch as
     * "1024.00" with no unit.
     */
    public static String formatFileSize(double fileSize) {
        long KB = 1024;
        long MB = (KB * KB);
        long GB = (KB * KB * KB);
        long TB = (KB * KB * KB * KB);
        DecimalFormat df = new DecimalFormat("0.00");

        String fileSizeString;
        if (fileSize / TB > 1) {
            fileSizeString = df.format(fileSize / TB);
            fileSizeString += " tb/s";

        } else if (fileSize / GB > 1) {
            fileSizeString = df.format(fileSize / GB);
            fileSizeString += " gb/s";

        } else if (fileSize / MB > 1) {
            fileSizeString = df.format(fileSize / MB);
            fileSizeString += " mb/s";

        } else if (fileSize / KB > 1) {
            fileSizeString = df.format(fileSize / KB);
            fileSizeString += " kb/s";

        } else {
            // Values up to 1024, zero and negatives get two decimals and no unit label.
            fileSizeString = df.format(fileSize);
        }
        return fileSizeString;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);

        // Keeps the display on for as long as this screen is shown, so it does not sleep during a
        // test.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context=SpeedTest.this;

        // Loading starts here so that startTest and onBackPressed can check isLoaded later;
        // neither of them reloads the ad.
        loadInterstitial();
        ping = findViewById(R.id.ping);
        uploadSpeed = findViewById(R.id.upload_speed);
        downloadSpeed = findViewById(R.id.download_speed);
        needle = findViewById(R.id.needle);
        gauge = findViewById(R.id.gauger_meter);
        startTest = findViewById(R.id.start_test);
        downloadIcon = findViewById(R.id.download_icon);
        uploadIcon = findViewById(R.id.upload_icon);
        pingIcon = findViewById(R.id.ping_icon);
        waveForm = findViewById(R.id.wave);
        // init starts a test straight away. setSize applies fixed design sizes and margins to the
        // views found above, so it must come after the findViewById calls.
        init();
        setSize();

    }

    private void setSize(){
        Helper.setSize(gauge,800,800, true);
        Helper.setSize(startTest,669,197, true);
        Helper.setSize(waveForm,1080,129, true);
        Helper.setSize(downloadIcon,160,153, true);
        Helper.setSize(uploadIcon,160,153, true);
        Helper.setSize(pingIcon,148,208, true);
        Helper.setMargin(waveForm,0,120,0,0);
        Helper.setMargin(startTest,0,40,0,0);
        Helper.setMargin(gauge,0,170,0,0);
    }

    /**
     * Starts one test: it clears isTestCompleted, wires the progress listener, starts the transfer
     * and spawns the ping thread. An exception in any of these steps shows an error toast and sets
     * the flag back, so startTest may try again.
     */
    private void init() {
        Toast.makeText(SpeedTest.this, "Speed test started", Toast.LENGTH_SHORT).show();

        isTestCompleted = false;
        try {

            InternetSpeedBuilder internetSpeedBuilder = new InternetSpeedBuilder(this);
            internetSpeedBuilder.setOnEventInternetSpeedListener(new InternetSpeedBuilder.OnEventInternetSpeedListener() {
                @Override
                public void onDownloadProgress(final int count, final ProgressionModel progressModel) {

                    // Megabits per second. For example, 2,900,000 gives 2.9.
                    float mgbs = progressModel.getDownloadSpeed().floatValue() / 1000000;
                    // The raw value, not mgbs, is passed to formatFileSize, so the label uses
                    // 1024-based units while the needle uses millions.
                    final double showSpeed = progressModel.getDownloadSpeed().doubleValue();

                    // 6.75 degrees per unit, so 40 turns the needle 270 degrees and 0.9 turns it
                    // 6.
                    position = (int) (mgbs * 6.75);

                    // Views may be touched only on the UI thread. runOnUiThread posts the
                    // runnable, or runs it at once when the caller is already on that thread.
                    SpeedTest.this.runOnUiThread(new Runnable() {
                        public void run() {

                            // The pivot is at half the view's width and height, so the needle
                            // turns about its centre over 500 ms at constant speed.
                            RotateAnimation rotate = new RotateAnimation(lastPosition, position,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF,
                                    0.5f);
                            rotate.setInterpolator(new LinearInterpolator());
                            rotate.setDuration(500);
                            needle.startAnimation(rotate);

                            downloadSpeed.setText(formatFileSize(showSpeed));

                        }
                    });


                    // Recorded so that the next report's animation starts from this angle.
                    lastPosition = position;
                }

                @Override
                public void onUploadProgress(final int count, final ProgressionModel progressModel) {

                    float mgbs = progressModel.getUploadSpeed().floatValue() / 1000000;

                    Log.d("NET_SPEED", mgbs + "");

                    double showSpeed = progressModel.getUploadSpeed().doubleValue();
                    Log.d("SHOW_SPEED", formatFileSize(showSpeed));

                    // getPositionByRate is only logged here; the needle uses the linear 6.75
                    // factor below.
                    Log.d("ANGLE", getPositionByRate(mgbs) + "");

                    position = (int) (mgbs * 6.75);

                    SpeedTest.this.runOnUiThread(new Runnable() {
                        public void run() {


                            RotateAnimation rotate = new RotateAnimation(lastPosition, position,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF,
                                    0.5f);
                            rotate.setInterpolator(new LinearInterpolator());
                            rotate.setDuration(500);
                            needle.startAnimation(rotate);

                            uploadSpeed.setText(formatFileSize(showSpeed));
                        }
                    });
                    // This is set on the first upload report, not at the end of the upload, so a
                    // new run is allowed from that point on.
                    isTestCompleted = true;
                    lastPosition = position;

                }

                @Override
                public void onTotalProgress(int count, ProgressionModel progressModel) {

                }

            });
            internetSpeedBuilder.start("http://ipv4.ikoula.testdebit.info/5M.iso", 1);
            // The ping is measured off the main thread and shown on it.
            new Thread(new Runnable() {
                public void run() {
                    final String result = getPing("http://ipv4.ikoula.testdebit.info/5M.iso");
                    SpeedTest.this.runOnUiThread(new Runnable() {
                        public void run() {
                            ping.setText(result);
                        }
                    });
                }
            }).start();

        }
        catch (Exception e) {
            Toast.makeText(SpeedTest.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
            isTestCompleted=true;

        }
    }


    /**
     * Maps a rate to degrees piecewise, with a different slope for each band: 0.5 gives 15, 5
     * gives 60, 20 gives 120, 40 gives 165 and 80 gives 216. Any rate above 100 gives 0. Within
     * this class the result is only written to the log.
     */
    public int getPositionByRate(float rate) {
        if (rate <= 1) {
            return (int) (rate * 30);
        } else if (rate <= 10) {
            return 30 + (int) ((rate) * 6);
        } else if (rate <= 30) {
            return 90 + (int) ((rate - 10) * 3);
        } else if (rate <= 50) {
            return 150 + (int) ((rate - 30) * 1.5);
        } else if (rate <= 100) {
            return 180 + (int) ((rate - 50) * 1.2);
        } else {
            return 0;
        }
    }


    public void back(View view)
    {
        // Goes through onBackPressed, so the layout's back button also shows a loaded interstitial
        // first.
        onBackPressed();
    }

    /**
     * When an ad is loaded, the restart check waits until the ad is closed; otherwise it runs at
     * once. In both paths, a test still running only gets a toast.
     */
    public void startTest(View view)
    {

        if (interstitialAd.isLoaded()){

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    if (isTestCompleted){
                        Log.i("Test started again", "startTest: ");
                        init();
                    }else {
                        Log.i("Test started again", "tried to start again: ");
                        Toast.makeText(context, "A test is already running ", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            interstitialAd.show();
        }else {
            if (isTestCompleted){
                Log.i("Test started again", "startTest: ");
                init();
            }else {
                Log.i("Test started again", "tried to start again: ");
                Toast.makeText(context, "A test is already running ", Toast.LENGTH_SHORT).show();
            }
        }

    }


    private void loadInterstitial(){
        interstitialAd=new InterstitialAd(SpeedTest.this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));

    }


    @Override
    public void onBackPressed()
    {
        // When an ad is ready, it is shown and the activity finishes only after the ad is closed;
        // otherwise the activity finishes right away.
        if (interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
            interstitialAd.show();
        }else {
            finish();
        }


    }
}
