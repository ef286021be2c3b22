/*
 * Checks that a refused license check, whose callback runs on the main looper, clears the stored
 * license flag and finishes the activity.
 */
package helpers;

import android.app.Activity;
import android.os.Looper;

import com.danimahardhika.android.helpers.license.LicenseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import preferences.AppPrefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenseCallbackTest {

    @Test
    public void theCheckRefusesAndTheCallbackRecordsItAndClosesTheSection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test starts from a valid license, so the false read afterwards can only come from
        // the callback.
        AppPrefs.get(activity).setLicenseValid(true);

        new LicenseHelper(activity).run("", new byte[0], new LicenseCallback(activity));
        // The activity is not finishing yet: the result only takes effect once the main looper is
        // idled below.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppPrefs.get(activity).isLicensed());
        assertTrue(activity.isFinishing());
    }
}
