package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google Mobile Ads, which no package registry serves: there is no ad network here, so
 * the status has nothing to report.
 */
public interface InitializationStatus {
}
