/*
 * Lacks the SDK's onAdClicked and onAdImpression.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads, which no package registry serves: there is no ad network here, so
 * no full screen ad is ever shown, so these are never called.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
