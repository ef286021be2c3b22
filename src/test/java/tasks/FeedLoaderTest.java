/*
 * Runs the app's feed loaders end to end against a local FeedServer that answers each registered
 * path with a JSON body. Each test builds feed bodies with feed, then runs a loader through load,
 * which sets a callback, starts the loader and pumps the main looper in await until the callback
 * fires. It then checks the loaded flags, the database tables and preferences. The server is made
 * fresh before each test and closed after it, but tables, preferences and flags are reached
 * through shared getInstance and static calls, not per test.
 */
package tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.dm.wallpaper.board.applications.WallpaperBoardApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import caches.WallpaperCacheManager;
import databases.VipCacheCleaner;
import databases.WallpaperDatabase;
import databases.WallpaperDatabase2;
import databases.WallpaperDatabase3;
import helpers.StorageUtils;
import items.Wallpaper;
import preferences.AppPrefs;

import start.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private FeedServer feeds;

    @Before
    public void startServer() throws Exception {
        feeds = new FeedServer(false);
    }

    @After
    public void stopServer() {
        feeds.close();
    }

    private static String feed(String section, String... names) {
        StringBuilder json = new StringBuilder("{\"wallpapers\": [");
        for (String name : names) {
            String url = "http://localhost:8089/" + section + "/" + name;
            // A comma goes before every object except the first, spotted by the builder still
            // ending in the opening bracket.
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"name\": \"").append(name).append("\", \"author\": \"Ann\", \"url\": \"")
                    .append(url).append("\", \"thumbUrl\": \"").append(url).append(".png\", \"category\": \"Sea\"}");
        }
        return json.append("]}").toString();
    }

    /**
     * Polls up to 1000 times, idling the main looper and sleeping 10 ms each round, so results
     * that background work posts to the main thread get to run; after about 10 seconds of sleeping
     * it fails on the assert.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean load(FeedLoader loader) throws InterruptedException {
        AtomicReference<Boolean> changed = new AtomicReference<>();
        // The callback is set in the same chain before start, so no result can come before it is
        // listened for; the holder stays null until then, which is what await polls for.
        loader.callback(changed::set).start();
        await(() -> changed.get() != null);
        // The reported flag: in these tests true after a first or changed feed, false after an
        // unchanged or failed one.
        return changed.get();
    }

    @Test
    public void eachLoaderFillsItsTableFromItsFeedAndMarksItsSectionLoaded() throws Exception {
        feeds.put("/video/wallpapers.json", feed("video", "sea.mp4", "rain.mp4"));
        feeds.put("/image/wallpapers.json", feed("image", "a.png###b.png###c.png"));
        feeds.put("/3d/wallpapers.json", feed("3d", "d.png"));
        feeds.put("/vip/wallpapers.json", feed("vip", "gold.mp4"));
        // Cleared first so the asserts below show these loads set the flags, not something that
        // ran earlier.
        WallpaperBoardApplication.setCollectionLoaded(false);
        WallpaperBoardApplication.setVipCollectionLoaded(false);
        WallpaperBoardApplication.set3dCollectionLoaded(false);
        WallpaperBoardApplication.setCacheLoaded(false);

        assertTrue(load(CollectionLoader.with(context)));
        assertTrue(load(VipCollectionLoader.with(context)));
        assertTrue(load(WallpaperCacheManager.with(context)));
        assertTrue(load(WallpaperCacheManager3.with(context)));

        assertTrue(WallpaperBoardApplication.isCollectionLoaded());
        assertTrue(WallpaperBoardApplication.isVipCollectionLoaded());
        assertTrue(WallpaperBoardApplication.is3dCollectionLoaded());
        assertTrue(WallpaperBoardApplication.isCacheLoaded());
        WallpaperDatabase2 videos = WallpaperDatabase2.getInstance(context);
        assertEquals(2, videos.getWallpapersCount());
        // Rows come back in feed order: rain.mp4, second in the feed, is at index 1.
        assertEquals("rain.mp4", videos.getWallpapers().get(1).getName());
        Wallpaper sea = videos.getWallpaperByUrl("http://localhost:8089/video/sea.mp4");
        assertEquals("Ann", sea.getAuthor());
        assertEquals("Sea", sea.getCategory());
        assertEquals("http://localhost:8089/video/sea.mp4.png", sea.getThumbUrl());
        // A name joined with ### is stored whole as one entry, not split into three.
        assertEquals("a.png###b.png###c.png", VipCacheCleaner.getInstance(context).getWallpapers().get(0).getName());
        assertEquals(1, WallpaperDatabase.getInstance(context).getWallpapersCount());
        assertEquals("gold.mp4", WallpaperDatabase3.getInstance(context).getWallpapers().get(0).getName());
        // Each feed fills its own table; the video url is not in the vip table.
        assertNull(WallpaperDatabase3.getInstance(context).getWallpaperByUrl("http://localhost:8089/video/sea.mp4"));
    }

    @Test
    public void reloadReportsOnlyRealChangesKeepsFavouritesAndSurvivesAFailedFetch() throws Exception {
        feeds.put("/video/wallpapers.json", feed("video", "sea.mp4", "rain.mp4"));
        assertTrue(load(CollectionLoader.with(context)));
        WallpaperDatabase2 videos = WallpaperDatabase2.getInstance(context);
        // The favourite is set between loads to check that later reloads keep it.
        videos.setFavorite("http://localhost:8089/video/rain.mp4", true);
        videos.close();

        // The same feed again reports no change.
        assertFalse(load(CollectionLoader.with(context)));

        feeds.put("/video/wallpapers.json", feed("video", "rain.mp4", "snow.mp4"));
        // sea is replaced by snow: the count stays 2, sea is gone, and rain keeps its favourite
        // flag while snow starts without one.
        assertTrue(load(CollectionLoader.with(context)));
        assertEquals(2, videos.getWallpapersCount());
        assertNull(videos.getWallpaperByUrl("http://localhost:8089/video/sea.mp4"));
        assertTrue(videos.getWallpaperByUrl("http://localhost:8089/video/rain.mp4").isFavorite());
        assertFalse(videos.getWallpaperByUrl("http://localhost:8089/video/snow.mp4").isFavorite());

        feeds.remove("/video/wallpapers.json");
        // With the path gone the load still finishes and reports false, and the rows from the last
        // good feed stay as they were.
        assertFalse(load(CollectionLoader.with(context)));
        assertEquals("snow.mp4", videos.getWallpapers().get(1).getName());
        assertEquals(2, videos.getWallpapersCount());
    }

    @Test
    public void favouritesGoToTheBackupAndComeBackOnANewInstall() throws Exception {
        feeds.put("/vip/wallpapers.json", feed("vip", "gold.mp4", "silver.mp4"));
        assertTrue(load(WallpaperCacheManager3.with(context)));
        AppPrefs prefs = AppPrefs.get(context);
        assertTrue(prefs.isCacheSynced());
        String gold = "http://localhost:8089/vip/gold.mp4";
        WallpaperDatabase3.getInstance(context).setFavorite(gold, true);
        // Marking a favourite clears the synced flag that the load had set.
        assertFalse(prefs.isCacheSynced());

        CacheSyncTask sync = CacheSyncTask.with(context);
        sync.start(AsyncTask.THREAD_POOL_EXECUTOR);
        // AsyncTask reports FINISHED only after onPostExecute has run on the main thread, which is
        // why await has to keep idling the looper here.
        await(() -> sync.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(prefs.isCacheSynced());
        File backup = new File(StorageUtils.getStorageDir(context), ".backup");

        // Clearing the favourite in place and setting the backup flag from the file on disk lets
        // the restore be checked without reinstalling: gold must come back as the only favourite.
        WallpaperDatabase3.getInstance(context).setFavorite(gold, false);
        prefs.setBackupAvailable(backup.exists());
        FavoritesLoader restore = FavoritesLoader.with(context);
        restore.start(AsyncTask.THREAD_POOL_EXECUTOR);
        await(() -> restore.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(prefs.isFavoritesLoaded());
        assertEquals(1, WallpaperDatabase3.getInstance(context).getFavoriteWallpapers().size());
        assertTrue(WallpaperDatabase3.getInstance(context).getWallpaperByUrl(gold).isFavorite());
    }
}
