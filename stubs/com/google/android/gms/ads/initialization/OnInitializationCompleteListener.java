package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google Mobile Ads, which no package registry serves: there is no ad network here, so
 * told once that initializing completed.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
