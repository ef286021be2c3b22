/*
 * Robolectric checks of the video section activity's drawer pages, the category and search
 * browser, the image collection's sort button and the Muzei settings screen. Each test reads its
 * results back in three ways: through the texts a page shows, through the activity intents it
 * starts, and through the preference store. Before every test, fillTables puts fixed rows in two
 * wallpaper tables and marks the feed as loaded, so pages read those rows instead of a download.
 * Pages post their work to the main looper, so tests idle it briefly before checking views.
 */
package com.dm.wallpaper.board.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.FragmentActivity;

import com.dm.wallpaper.board.applications.WallpaperBoardApplication;
import com.dm.wallpaper.board.fragments.CollectionFragment2;
import com.dm.wallpaper.board.fragments.CollectionFragment4;
import com.dm.wallpaper.board.fragments.WallpaperSearchFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import databases.WallpaperDatabase;
import databases.WallpaperDatabase2;
import items.Wallpaper;
import me.syvotor.live.wallpaper.R;
import me.syvotor.video.wallpaper.ActivityOnlineVideo;
import preferences.AppPrefs;
import start.StartScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A section's drawer pages, the browser and the Muzei settings, over tables the test fills.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionPagesTest {

    /**
     * The Robolectric application, handed to the table singletons and AppPrefs so the activities
     * see the same data the test writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a row whose two URL fields hold the same local address made from the name, so a test
     * can later mark a favorite by that address; every row has the author "Ann".
     */
    private static Wallpaper wallpaper(String name, String category) {
        String url = "http://localhost:8089/" + name + ".png";
        return new Wallpaper(name, "Ann", url, url, category, false);
    }

    @Before
    public void fillTables() {
        // The second table holds Sea under Nature and Rain under Weather; the favorites test marks
        // Sea from it.
        WallpaperDatabase2.getInstance(context).replaceWallpapers(Arrays.asList(wallpaper("Sea", "Nature"), wallpaper("Rain", "Weather")));
        // The first table has Sky twice and Nature once, which gives the browser its "2
        // wallpapers" for Sky and the sort dialog its two categories.
        WallpaperDatabase.getInstance(context).replaceWallpapers(Arrays.asList(
                wallpaper("Night", "Sky"), wallpaper("Forest", "Nature"), wallpaper("Dawn", "Sky")));
        // the feed was loaded before: no loader replaces the tables
        WallpaperBoardApplication.setCollectionLoaded(true);
    }

    /**
     * Opens the section activity at the drawer page named by the "position" extra and runs it
     * through create, start and resume. It then idles the main looper for 100 ms so posted page
     * loads finish before the caller reads views.
     */
    private static FragmentActivity section(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOnlineVideo.class).putExtra("position", position);
        FragmentActivity activity = Robolectric.buildActivity(ActivityOnlineVideo.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * Collects the strings currently shown under the page container, which the tests compare
     * against.
     */
    private static List<String> texts(FragmentActivity activity) {
        return StartScreen.texts(activity.findViewById(R.id.container));
    }

    @Test
    public void drawerPagesShowFavoritesSettingsAndAbout() throws Exception {
        // The favorite is found by its URL, the address wallpaper() built for Sea.
        WallpaperDatabase2.getInstance(context).setFavorite("http://localhost:8089/Sea.png", true);
        FragmentActivity favorites = section(1);
        // Position 1 is the favorites page; only Sea is marked, so Rain from the same table must
        // not appear.
        assertTrue(texts(favorites).containsAll(Arrays.asList("Favorites", "Sea")));
        assertFalse(texts(favorites).contains("Rain"));
        // switching the mark off takes the wallpaper out
        favorites.findViewById(R.id.favorite).performClick();
        // Removal runs through posted work, so the looper is idled longer than section() does
        // before both the list and the table are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(texts(favorites).contains("Sea"));
        assertTrue(WallpaperDatabase2.getInstance(context).getFavoriteWallpapers().isEmpty());

        // Position 2 is settings; one click on the shadow row turns the preference off, so the
        // preference starts enabled.
        FragmentActivity settings = section(2);
        settings.findViewById(R.id.setting_shadow).performClick();
        assertFalse(AppPrefs.get(context).isShadowEnabled());
        // back leaves a drawer page for the collection
        settings.onBackPressed();
        // onBackPressed only queues the fragment change; running pending transactions applies it,
        // so the tag lookup finds the collection.
        settings.getSupportFragmentManager().executePendingTransactions();
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("collection") instanceof CollectionFragment2);

        // Position 3 is the about page.
        FragmentActivity about = section(3);
        assertTrue(texts(about).contains("Version 1.0"));
        // the drawer opens the section again at the page clicked
        MenuBuilder menu = (MenuBuilder) ((NavigationView) about.findViewById(R.id.navigation_view)).getMenu();
        // The menu is cast to MenuBuilder because only it offers performItemAction, which fires an
        // item as a tap would. Item index 1 leads to position 1, and it starts a new activity
        // rather than switching pages in place.
        menu.performItemAction(menu.getItem(1), 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityOnlineVideo.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", -1));
    }

    @Test
    public void browserShowsACategoryAndASearchAndBackClearsTheQueryFirst() throws Exception {
        // fragmentId 0 is the category view; the caller passes the count along with the category,
        // here 2 for Sky, and the page shows it as "2 wallpapers".
        Intent intent = new Intent(context, WallpaperBoardBrowserActivity.class)
                .putExtra("fragmentId", 0).putExtra("category", "Sky").putExtra("count", 2);
        FragmentActivity category = Robolectric.buildActivity(WallpaperBoardBrowserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> texts = texts(category);
        assertTrue(texts.containsAll(Arrays.asList("Sky", "2 wallpapers", "Night", "Dawn")));
        assertFalse(texts.contains("Forest"));

        // fragmentId 1 opens the search page, which the test then finds by its fragment tag.
        FragmentActivity search = Robolectric.buildActivity(WallpaperBoardBrowserActivity.class,
                new Intent(context, WallpaperBoardBrowserActivity.class).putExtra("fragmentId", 1)).setup().get();
        WallpaperSearchFragment fragment = (WallpaperSearchFragment) search.getSupportFragmentManager().findFragmentByTag("wallpaperSearch");
        // The upper-case query still finds Forest, so matching ignores case; the hit's category,
        // Nature, is shown with it.
        fragment.setQuery("FOR");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(texts(search).containsAll(Arrays.asList("Forest", "Nature")));
        assertFalse(texts(search).contains("Night"));
        fragment.setQuery("moon");
        // A query with no match shows a message that quotes the query.
        assertTrue(texts(search).contains("No wallpapers found for \"moon\""));

        // The first back clears a non-empty query and keeps the page open; only a second back,
        // with the query empty, finishes the activity.
        search.onBackPressed();
        assertTrue(fragment.isQueryEmpty());
        assertFalse(search.isFinishing());
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }

    @Test
    public void imageSortButtonOpensTheBrowserAtAPickedCategory() {
        // set3dCollectionLoaded marks that collection as loaded too, so no loader replaces the
        // tables while the fragment reads them.
        WallpaperBoardApplication.set3dCollectionLoaded(true);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its sort button exists for the click below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CollectionFragment4()).commitNow();
        host.findViewById(R.id.sort).performClick();
        AlertDialog categories = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two entries, one for each category in the first table: Sky and Nature.
        assertEquals(2, categories.getListView().getCount());
        // Picking entry 0, Sky, opens the browser's category view with Sky's count of 2.
        categories.getListView().performItemClick(null, 0, 0);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpaperBoardBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(0, browser.getIntExtra("fragmentId", -1));
        assertEquals("Sky", browser.getStringExtra("category"));
        assertEquals(2, browser.getIntExtra("count", -1));

        // with no category yet it says so; the other sections hide the button
        WallpaperDatabase.getInstance(context).replaceWallpapers(Collections.emptyList());
        // On an emptied table the same button shows a toast instead of a dialog.
        host.findViewById(R.id.sort).performClick();
        assertEquals("No categories yet", ShadowToast.getTextOfLatestToast());
        // Section 0 shows the same layout but keeps the sort button gone.
        assertEquals(View.GONE, section(0).findViewById(R.id.sort).getVisibility());
    }

    @Test
    public void muzeiSettingsAreKeptOnSave() {
        WallpaperBoardMuzeiActivity muzei = Robolectric.buildActivity(WallpaperBoardMuzeiActivity.class).setup().get();
        // Toggling wifi-only changes only the screen at first; the assertion further down shows
        // the preference stays off until save.
        muzei.findViewById(R.id.muzei_wifi_only).performClick();
        muzei.findViewById(R.id.muzei_refresh_duration).performClick();
        AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
        // Entry 2 of the refresh list reads "3 hours", which is stored on save as 180, the hours
        // counted in minutes.
        times.getListView().performItemClick(null, 2, 2);
        muzei.findViewById(R.id.muzei_select_categories).performClick();
        AlertDialog categories = (AlertDialog) ShadowDialog.getLatestDialog();
        // Entry 1 is ticked and confirmed with the positive button; after save, Weather is the
        // only category kept.
        categories.getListView().performItemClick(null, 1, 1);
        categories.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog results update the screen's summary text before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartScreen.texts(muzei.getWindow().getDecorView()).contains("3 hours"));
        assertFalse(AppPrefs.get(context).isWifiOnly());

        // Save writes every pending choice at once and closes the screen.
        muzei.findViewById(R.id.muzei_save).performClick();
        AppPrefs prefs = AppPrefs.get(context);
        assertEquals(180, prefs.getRotateTime());
        assertTrue(prefs.isWifiOnly());
        assertEquals(Collections.singleton("Weather"), prefs.getMuzeiCategories());
        assertTrue(muzei.isFinishing());
    }
}
