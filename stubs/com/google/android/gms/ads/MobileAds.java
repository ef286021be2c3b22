/*
 * The context is ignored and the listener is posted at once with a status holding no adapter
 * entries, which the SDK's status reports.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for Google Mobile Ads, which no package registry serves: there is no ad network here, so
 * initializing completes at once, on the main thread.
 */
public class MobileAds {

    /** Initializes with no one to tell when it completes. */
    public static void initialize(Context context) {
        initialize(context, status -> { });
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() { }));
    }
}
