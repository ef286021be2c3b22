/*
 * failLater has no SDK counterpart; the SDK reports each real load's outcome.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads, which no package registry serves: there is no ad network here, so
 * every load answers onAdFailedToLoad, on the main thread, and no ad is ever shown or rewarded.
 */
public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** How the stand-in answers a load: with the failure that no ad network gives. */
    public static void failLater(AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(
                new LoadAdError(LoadAdError.ERROR_CODE_NETWORK_ERROR, "No ad network here", "com.google.android.gms.ads")));
    }
}
