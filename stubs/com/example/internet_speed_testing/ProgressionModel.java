package com.example.internet_speed_testing;

import java.math.BigDecimal;

/**
 * Part of the small replacement for the internet-speed-testing library, which is not served here:
 * a run's speeds so far, in bits per second.
 */
public class ProgressionModel {

    BigDecimal downloadSpeed = BigDecimal.ZERO;
    BigDecimal uploadSpeed = BigDecimal.ZERO;

    public BigDecimal getDownloadSpeed() {
        return downloadSpeed;
    }

    public BigDecimal getUploadSpeed() {
        return uploadSpeed;
    }
}
