/*
 * Lacks the SDK's getResponseInfo.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads, which no package registry serves: there is no ad network here, so
 * every load fails with this error.
 */
public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
