package com.example.internet_speed_testing;

import android.app.Activity;

import java.util.concurrent.CountDownLatch;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

/**
 * Small replacement for the internet-speed-testing library, which is not served here. It hands
 * the measuring on to jspeedtest. The listener is told on jspeedtest's threads.
 */
public class InternetSpeedBuilder {

    private OnEventInternetSpeedListener listener;

    public InternetSpeedBuilder(Activity activity) {
    }

    public void setOnEventInternetSpeedListener(OnEventInternetSpeedListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the test `times` times off the main thread. Each run downloads url, then uploads as
     * many bytes as it downloaded to url. A failed transfer ends the runs.
     */
    public void start(final String url, final int times) {
        new Thread(() -> {
            try {
                for (int count = 0; count < times; count++) {
                    ProgressionModel model = new ProgressionModel();
                    SpeedTestReport download = measure(url, false, 0, count, model);
                    if (download == null
                            || measure(url, true, (int) download.getTotalPacketSize(), count, model) == null) {
                        return;
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }).start();
    }

    /** One download, or upload of uploadSize bytes, reported as it goes. Null when it failed. */
    private SpeedTestReport measure(String url, final boolean upload, int uploadSize, final int count,
                                    final ProgressionModel model) throws InterruptedException {
        final SpeedTestReport[] last = new SpeedTestReport[1];
        final CountDownLatch done = new CountDownLatch(1);
        SpeedTestSocket socket = new SpeedTestSocket();
        socket.addSpeedTestListener(new ISpeedTestListener() {
            @Override
            public void onCompletion(SpeedTestReport report) {
                report(upload, count, model, report);
                last[0] = report;
                done.countDown();
            }

            @Override
            public void onProgress(float percent, SpeedTestReport report) {
                report(upload, count, model, report);
            }

            @Override
            public void onError(SpeedTestError error, String message) {
                done.countDown();
            }
        });
        if (upload) {
            socket.startUpload(url, uploadSize);
        } else {
            socket.startDownload(url);
        }
        done.await();
        return last[0];
    }

    private void report(boolean upload, int count, ProgressionModel model, SpeedTestReport report) {
        if (upload) {
            model.uploadSpeed = report.getTransferRateBit();
            listener.onUploadProgress(count, model);
        } else {
            model.downloadSpeed = report.getTransferRateBit();
            listener.onDownloadProgress(count, model);
        }
        listener.onTotalProgress(count, model);
    }

    public interface OnEventInternetSpeedListener {
        void onDownloadProgress(int count, ProgressionModel progressModel);

        void onUploadProgress(int count, ProgressionModel progressModel);

        void onTotalProgress(int count, ProgressionModel progressModel);
    }
}
