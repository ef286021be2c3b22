package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/**
 * Stand-in for Google Mobile Ads, which no package registry serves: there is no ad network here, so
 * it is only ever told that the load failed.
 */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
