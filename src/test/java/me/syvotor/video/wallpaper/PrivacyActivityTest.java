package me.syvotor.video.wallpaper;

import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import me.syvotor.live.wallpaper.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void showsItsPrivacyPageAndLeavesByTheToolbar() throws Exception {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Privacy policy", toolbar.getTitle().toString());
        WebView page = activity.findViewById(R.id.ppwebview);
        // The WebView shadow records the last url it was asked to load, so the page can be checked
        // without rendering it.
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        // Reading the asset directly shows that the loaded url names a real file;
        // try-with-resources closes the stream.
        try (InputStream in = activity.getAssets().open("privacy.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Privacy policy"));
        }

        // Clicking the toolbar's second child must finish the activity.
        toolbar.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutHelpAndCopyrightShowTheirOwnPages() throws Exception {
        Class<?>[] pages = {AboutActivity.class, HelpActivity.class, CopyrightActivity.class};
        String[] titles = {"About", "Help", "Copyright"};
        for (int i = 0; i < pages.length; i++) {
            // asSubclass throws ClassCastException if a page does not extend PrivacyActivity. The
            // cast lets the same toolbar and ppwebview ids be used for every page.
            PrivacyActivity activity = (PrivacyActivity) Robolectric.buildActivity(pages[i].asSubclass(PrivacyActivity.class)).setup().get();
            assertEquals(titles[i], ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
            String url = shadowOf((WebView) activity.findViewById(R.id.ppwebview)).getLastLoadedUrl();
            try (InputStream in = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(titles[i]));
            }
        }
    }
}
