/*
 * Its Builder takes no settings, only build.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads, which no package registry serves: there is no ad network here, so
 * a request carries nothing.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
