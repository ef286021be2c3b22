/*
 * Unlike the SDK's AdError, there is no getDomain or getCause; the domain shows only in toString.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads, which no package registry serves: there is no ad network here, so
 * errors are all that loads give.
 */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "{ Code: " + code + ", Message: " + message + ", Domain: " + domain + " }";
    }
}
