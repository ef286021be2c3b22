package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads, which no package registry serves: there is no ad network here, so
 * no reward item is ever handed out.
 */
public interface RewardItem {
}
