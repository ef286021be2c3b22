/*
 * Resolves the app theme's primary and accent colours through ThemeColors and checks a fallback, a
 * blend and an alpha change against fixed ARGB values.
 */
package app.colors;

import android.view.ContextThemeWrapper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.syvotor.live.wallpaper.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {

    @Test
    public void resolvesThemeColoursAndBlendsThem() {
        // The wrapper applies AppTheme, whose attributes the lookups below resolve; the view gets
        // the theme through this context.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View view = new View(context);

        assertEquals(0xFF3F51B5, ThemeColors.getThemeColor(context, R.attr.colorPrimary, 0));
        assertEquals(0xFFFF4081, ThemeColors.getViewColor(view, R.attr.colorAccent));
        // The app theme sets no colorSurface
        assertEquals(0x12345678, ThemeColors.getThemeColor(context, R.attr.colorSurface, 0x12345678));
        // Accent at half opacity over primary
        assertEquals(0xFF9F489A, ThemeColors.blendViewColors(view, R.attr.colorPrimary, R.attr.colorAccent, 0.5f));
        // The new alpha scales the colour's own
        assertEquals(0x40FF0000, ThemeColors.withAlpha(0x80FF0000, 128));
    }
}
