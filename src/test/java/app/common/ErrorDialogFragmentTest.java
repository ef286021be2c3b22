/*
 * Shows an ErrorDialogFragment that wraps a prepared AlertDialog. It checks that the dialog
 * appears, that cancelling it reaches the given listener once, and that a null dialog is refused
 * with a NullPointerException.
 */
package app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogFragmentTest {

    @Test
    public void showsTheDialogAndForwardsCancel() {
        // setup drives the activity to resumed, so its fragment manager can show a fragment.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Dialog dialog = new AlertDialog.Builder(activity).setMessage("Play services unavailable").create();
        final List<DialogInterface> cancelled = new ArrayList<>();

        ErrorDialogFragment.newInstance(dialog, cancelled::add).show(activity.getSupportFragmentManager(), "error");
        // show commits the fragment asynchronously; idling the main looper runs the commit and
        // puts the dialog up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        dialog.cancel();
        // The cancel callback is posted as a message, so it arrives only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cancelled.size());

        try {
            ErrorDialogFragment.newInstance(null, null);
            // Reached only if no exception was thrown. The AssertionError from fail is not a
            // NullPointerException, so the catch does not swallow it.
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
