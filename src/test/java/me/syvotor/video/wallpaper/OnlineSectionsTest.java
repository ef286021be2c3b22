/*
 * Robolectric tests drive the video, image and VIP online sections against a FeedServer on the
 * loopback address. Before each test the server starts with the sample feeds and the four static
 * loaded flags of WallpaperBoardApplication are cleared, and after it the server closes. A test
 * starts a loader, waits in await until that loader's flag is set, then hosts the collection
 * fragment in a plain activity. It then waits in list for the page's RecyclerView to show the
 * expected number of cards. Finally click presses the first card, and assertOpens checks the
 * started preview's class and its "url" extra.
 */
package me.syvotor.video.wallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dm.wallpaper.board.activities.WallpaperBoardActivity2;
import com.dm.wallpaper.board.activities.WallpaperBoardPreviewActivity2;
import com.dm.wallpaper.board.activities.WallpaperBoardPreviewActivity3;
import com.dm.wallpaper.board.activities.WallpaperBoardPreviewActivity4;
import com.dm.wallpaper.board.activities.WallpaperBoardPreviewActivityFor3D;
import com.dm.wallpaper.board.adapters.WallpapersAdapter3;
import com.dm.wallpaper.board.adapters.WallpapersAdapter4;
import com.dm.wallpaper.board.applications.WallpaperBoardApplication;
import com.dm.wallpaper.board.fragments.CollectionFragment2;
import com.dm.wallpaper.board.fragments.CollectionFragment3;
import com.dm.wallpaper.board.fragments.CollectionFragment4;
import com.dm.wallpaper.board.fragments.WallpapersFragment;
import com.dm.wallpaper.board.fragments.WallpapersFragment2;
import com.dm.wallpaper.board.fragments.WallpapersFragment3;
import com.dm.wallpaper.board.fragments.WallpapersFragment4;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import databases.VipCacheCleaner;
import databases.WallpaperDatabase3;
import me.syvotor.live.wallpaper.R;
import preferences.AppPrefs;
import start.StartScreen;
import tasks.CollectionLoader;
import tasks.VipCollectionLoader;
import tasks.WallpaperCacheManager3;

import start.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online sections over the sample feeds (stubs/feeds), which the test serves. Each section's
 * licence check refuses, so the collections behind it are hosted directly.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSectionsTest {

    /**
     * The Robolectric application; loaders, caches and AppPrefs are all reached through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private FeedServer server;

    @Before
    public void serveSampleFeeds() throws Exception {
        // true makes any path without a body from put fall back to the sample file under
        // stubs/feeds.
        server = new FeedServer(true);
        // These flags are static and would keep their value from an earlier test, so await could
        // pass before this test's loader had run.
        WallpaperBoardApplication.setCollectionLoaded(false);
        WallpaperBoardApplication.setVipCollectionLoaded(false);
        WallpaperBoardApplication.set3dCollectionLoaded(false);
        WallpaperBoardApplication.setCacheLoaded(false);
    }

    @After
    public void stopServer() {
        // Closing frees port 8089, which the next test's server must bind again.
        server.close();
    }

    /**
     * Polls up to 500 times. Each poll advances the main looper by 20 ms and sleeps 10 ms so that
     * loader threads can finish, which is about 15 s of waiting at most; the final assert fails
     * the test if the condition is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A plain activity holding the collection, as its section would. */
    private static AppCompatActivity host(Fragment collection) {
        // setup() takes the activity through create, start and resume, so a fragment can be added
        // straight away.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its child fragment manager exists when
        // list starts polling.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, collection).commitNow();
        return activity;
    }

    /** The list of the collection's page of the given class, once it shows count cards. */
    private static RecyclerView list(Fragment collection, Class<?> page, int count) throws InterruptedException {
        // A one-slot array is used because the lambda can only capture effectively final locals;
        // it holds the last matching page's list.
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            // The child fragments are scanned again on every poll, because the pages and their
            // views appear only after the collection's own setup has run.
            for (Fragment fragment : collection.getChildFragmentManager().getFragments()) {
                if (page.isInstance(fragment) && fragment.getView() != null) {
                    list[0] = fragment.getView().findViewById(R.id.recyclerview);
                }
            }
            // Both the adapter's item count and the laid-out child count must equal count, so that
            // getChildAt(0) in click has a view; with count 2, the poll waits until two cards are
            // bound and laid out.
            return list[0] != null && list[0].getAdapter() != null
                    && list[0].getAdapter().getItemCount() == count && list[0].getChildCount() == count;
        });
        return list[0];
    }

    /** Clicks the list's first card after giving the list the adapter, which is its section's. */
    private static Intent click(RecyclerView list, RecyclerView.Adapter<?> adapter) {
        // With null, the list keeps whatever adapter it already has.
        if (adapter != null) {
            list.setAdapter(adapter);
            // Advancing the looper by 100 ms lets the list lay out the new adapter's views before
            // the click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        list.getChildAt(0).performClick();
        // The next started activity is taken off the shadow's queue; it is null when the click
        // started none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, Class<?> preview, String url) {
        // The intent's component holds the class name, so it is compared with the expected class's
        // name.
        assertEquals(preview.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }

    @Test
    public void eachSectionShowsItsCollectionLoadsItsFeedThenItsLicenceCheckRefuses() throws Exception {
        // Each section activity is built through resume, which puts its collection fragment under
        // the "collection" tag.
        FragmentActivity video = Robolectric.buildActivity(ActivityOnlineVideo.class).setup().get();
        FragmentActivity image = Robolectric.buildActivity(ActivityOnlineImage.class).setup().get();
        FragmentActivity vip = Robolectric.buildActivity(ActivityOnlineVIP.class).setup().get();
        assertTrue(video.getSupportFragmentManager().findFragmentByTag("collection") instanceof CollectionFragment2);
        assertTrue(image.getSupportFragmentManager().findFragmentByTag("collection") instanceof CollectionFragment4);
        assertTrue(vip.getSupportFragmentManager().findFragmentByTag("collection") instanceof CollectionFragment3);
        // The wait covers all four flags, because the three sections between them start four
        // loaders against the feed server.
        await(() -> WallpaperBoardApplication.isCollectionLoaded() && WallpaperBoardApplication.isVipCollectionLoaded()
                && WallpaperBoardApplication.is3dCollectionLoaded() && WallpaperBoardApplication.isCacheLoaded());
        for (Activity section : new Activity[]{video, image, vip}) {
            // The section has finished itself once its loading and the check are done.
            assertTrue(section.isFinishing());
            // a position past the drawer's four opens the collection
            FragmentActivity past = Robolectric.buildActivity(section.getClass().asSubclass(FragmentActivity.class),
                    new Intent().putExtra("position", 4)).setup().get();
            // This is a new activity with position 4, so it gets a fresh fragment manager, and the
            // collection tag is looked up there.
            assertNotNull(past.getSupportFragmentManager().findFragmentByTag("collection"));
        }
        // The refused check leaves the licensed flag false in AppPrefs.
        assertFalse(AppPrefs.get(context).isLicensed());

        // the interstitial asks the ad stand-in, which has none to show
        WallpaperBoardActivity2.showInterstitial(video);
        // Idling runs any work that showInterstitial posted, so the two null checks see its whole
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void videoListShowsTheFeedOpensThePreviewAndReloadsOnPull() throws Exception {
        // The loader is started directly, and the collection hosted below reads what it stored.
        CollectionLoader.with(context).start();
        await(WallpaperBoardApplication::isCollectionLoaded);
        CollectionFragment2 collection = new CollectionFragment2();
        host(collection);
        RecyclerView list = list(collection, WallpapersFragment2.class, 2);
        assertEquals("Rain", StartScreen.texts(list).get(2));
        // The page's own adapter is clicked. The url is the absolute address on the feed server,
        // here ending in sea.mp4.
        assertOpens(click(list, null), WallpaperBoardPreviewActivity2.class, "http://localhost:8089/video/sea.mp4");

        // This body replaces the sample file for the path, so the next load of the feed returns
        // only Snow.
        server.put("/video/wallpapers.json", "{\"wallpapers\": [{\"name\": \"Snow\", \"url\": \"snow.mp4\"}]}");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // SwipeRefreshLayout keeps its listener in a private field. Reading mListener by
        // reflection lets the test run the page's refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Waiting for a count of 1 confirms that the list was rebuilt from the replaced feed.
        assertEquals("Snow", StartScreen.texts(list(collection, WallpapersFragment2.class, 1)).get(0));
        // After the reload the page has turned off the refresh indicator.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void imageListsOpenTheParallaxAndThe3dPreviews() throws Exception {
        VipCollectionLoader.with(context).start();
        // Only the VIP collection flag is awaited, yet both pages of this collection then show a
        // card.
        await(WallpaperBoardApplication::isVipCollectionLoaded);
        CollectionFragment4 collection = new CollectionFragment4();
        AppCompatActivity activity = host(collection);
        RecyclerView images = list(collection, WallpapersFragment4.class, 1);
        assertEquals("Hills", StartScreen.texts(images).get(0));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView threeD = list(collection, WallpapersFragment.class, 1);
        assertEquals("Night", StartScreen.texts(threeD).get(0));
        // For 3D the url extra joins the three layer addresses with "###" between them.
        assertOpens(click(threeD, null), WallpaperBoardPreviewActivityFor3D.class,
                "http://localhost:8089/3d/night_layer1.png###http://localhost:8089/3d/night_layer2.png###http://localhost:8089/3d/night_layer3.png");

        // the parallax list opens its preview through its section's activity
        Activity section = Robolectric.buildActivity(ActivityOnlineImage.class).setup().get();
        // The adapter gets the section activity and VipCacheCleaner's stored wallpapers. The
        // expected url below is read from that same store rather than written out.
        Intent preview = click(images, new WallpapersAdapter4(section, VipCacheCleaner.getInstance(context).getWallpapers(), false, false));
        assertOpens(preview, WallpaperBoardPreviewActivity4.class, VipCacheCleaner.getInstance(context).getWallpapers().get(0).getUrl());
    }

    @Test
    public void vipListGivesProUsersThePreviewAndOthersTheVipDialog() throws Exception {
        // WallpaperCacheManager3 is the loader that sets the cache flag awaited next.
        WallpaperCacheManager3.with(context).start();
        await(WallpaperBoardApplication::isCacheLoaded);
        CollectionFragment3 collection = new CollectionFragment3();
        host(collection);
        RecyclerView list = list(collection, WallpapersFragment3.class, 1);
        assertEquals("Gold", StartScreen.texts(list).get(0));

        Activity section = Robolectric.buildActivity(ActivityOnlineVIP.class).setup().get();
        // Without the pro flag the click starts no activity and returns null; it shows a dialog
        // instead.
        assertNull(click(list, new WallpapersAdapter3(section, WallpaperDatabase3.getInstance(context).getWallpapers(), false, false)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(StartScreen.texts(dialog.getWindow().getDecorView()).contains("VIP wallpaper"));
        // The dialog is dismissed before the second click, so the later click acts on the list
        // alone.
        dialog.dismiss();

        ProVersionActivity.setProVersion(section, true);
        // null keeps the WallpapersAdapter3 set above, so the same adapter now sees the pro flag
        // and opens the VIP preview.
        assertOpens(click(list, null), WallpaperBoardPreviewActivity3.class, "http://localhost:8089/vip/gold.mp4");
    }
}
