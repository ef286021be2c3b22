/*
 * Passed to LicenseHelper when a section starts its check. The answer is saved in AppPrefs before
 * anything else, so a refusal is recorded even as the activity closes.
 */
package helpers;

import android.app.Activity;

import com.danimahardhika.android.helpers.license.LicenseHelper;

import preferences.AppPrefs;

/**
 * Records what a section's licence check answered; a refusal closes the section.
 */
public class LicenseCallback implements LicenseHelper.LicenseCallback {

    private final Activity activity;

    public LicenseCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLicenseCheckFinished(LicenseHelper.Status status) {
        // Anything but SUCCESS counts as unlicensed and finishes the activity.
        boolean licensed = status == LicenseHelper.Status.SUCCESS;
        AppPrefs.get(activity).setLicenseValid(licensed);
        if (!licensed) {
            activity.finish();
        }
    }
}
