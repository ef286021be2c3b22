/*
 * The context, license key and salt are all ignored; a second run replaces the callback, so both
 * pending answers reach the newer one.
 */
package com.danimahardhika.android.helpers.license;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the helpers library's LicenseHelper, which no package registry serves. There is
 * no licensing service here: every check answers FAILED (not licensed), on the main thread after
 * run returns, as the real check answers later.
 */
public class LicenseHelper {

    public enum Status {
        SUCCESS,
        FAILED
    }

    public interface LicenseCallback {
        void onLicenseCheckFinished(Status status);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LicenseCallback callback;

    public LicenseHelper(Context context) {
    }

    public void run(String licenseKey, byte[] salt, LicenseCallback callback) {
        this.callback = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (LicenseHelper.this.callback != null) {
                    LicenseHelper.this.callback.onLicenseCheckFinished(Status.FAILED);
                }
            }
        });
    }

    /** Drops the callback: a check still running answers no one. */
    public void destroy() {
        callback = null;
        handler.removeCallbacksAndMessages(null);
    }
}
