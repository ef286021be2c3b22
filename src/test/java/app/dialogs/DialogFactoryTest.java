/*
 * Builds dialogs through DialogFactory.Builder in a resumed AppCompat activity. It checks the
 * header colour, title, description, divider and where button clicks go. One test keeps the
 * defaults, where a click closes the dialog. The other turns off auto-dismiss and cancelling, and
 * the dialog must stay open after both a button click and the back key.
 */
package app.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import me.syvotor.live.wallpaper.R;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    /**
     * Records, in order, which button each callback received; each test compares it to a single
     * expected action.
     */
    private final List<DialogAction> clicks = new ArrayList<>();

    /**
     * Shared setup: both callbacks append to clicks, so a test can tell which one fired.
     */
    private DialogFactory.Builder builder(AppCompatActivity activity) {
        return new DialogFactory.Builder(activity)
                .setTitle(R.string.app_name)
                .setDescription(R.string.drawer_privacy)
                .setStyle(Style.HEADER_WITH_TITLE)
                .setHeaderColor(R.color.colorAccent)
                .setPositiveText(android.R.string.ok)
                .setNegativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> clicks.add(which))
                .onNegative((dialog, which) -> clicks.add(which));
    }

    @Test
    public void showsHeaderTitleAndDescriptionAndButtonsCallBack() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MaterialDialog dialog = builder(activity).withDivider(true).show();

        assertTrue(dialog.isShowing());
        // colorAccent resolves to 0xFFFF4081, and the header colour view is painted with it as a
        // plain ColorDrawable.
        assertEquals(0xFFFF4081, ((ColorDrawable) dialog.findViewById(ResourceIds.md_styled_header_color).getBackground()).getColor());
        // With HEADER_WITH_TITLE the md_styled_header view is GONE, while the colour view above is
        // still set.
        assertEquals(View.GONE, dialog.findViewById(ResourceIds.md_styled_header).getVisibility());
        // Texts come from the app's app_name and drawer_privacy strings.
        assertEquals("Video Live Wallpaper", ((TextView) dialog.findViewById(ResourceIds.md_styled_dialog_title)).getText().toString());
        assertEquals("Privacy policy", ((TextView) dialog.findViewById(ResourceIds.md_styled_dialog_description)).getText().toString());
        // Visible because withDivider(true) was set.
        assertEquals(View.VISIBLE, dialog.findViewById(ResourceIds.md_styled_dialog_divider).getVisibility());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(List.of(DialogAction.POSITIVE), clicks);
        // Auto-dismiss is left at its default, so the positive click also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void staysOpenWithoutAutoDismissOrCancel() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Neither a button nor back may close this dialog.
        MaterialDialog dialog = builder(activity).setAutoDismiss(false).setCancelable(false).show();

        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        // Back is ignored because the dialog is not cancellable; the negative click before it was
        // still recorded.
        dialog.onBackPressed();
        assertEquals(List.of(DialogAction.NEGATIVE), clicks);
        // Neither the click nor back closed it.
        assertTrue(dialog.isShowing());
    }
}
