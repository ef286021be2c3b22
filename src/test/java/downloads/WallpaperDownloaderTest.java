/*
 * Checks, against a local feed server, that wallpaper downloads land in the app's storage
 * directory under names built from the wallpaper's name, and that the saver copies an already
 * downloaded file instead of fetching it again. Each test starts a server holding three byte
 * payloads and fires downloads that finish off the test thread. It then polls for the expected
 * files while running the main looper and compares their bytes.
 */
package downloads;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import helpers.StorageUtils;
import helpers.WallpaperFileHelper;
import items.Wallpaper;
import utils.WallpaperSaver;

import start.FeedServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDownloaderTest {

    private static final String BASE = "http://localhost:8089/";
    private final Context context = RuntimeEnvironment.getApplication();
    private FeedServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server is made for each test and closed after it. Paths not put here, such as
        // gone.png and local.mp4, are absent from it.
        server = new FeedServer(false);
        server.put("/video/sea.mp4", new byte[]{1, 2, 3});
        server.put("/image/far.png", new byte[]{4});
        server.put("/image/near.jpg", new byte[]{5, 6});
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Waits for at most 1000 rounds of 10 ms while the file is still empty, running the main
     * looper each round so the download's posted callbacks can complete. The final check only
     * requires the file to exist.
     */
    private static void awaitFile(File file) throws InterruptedException {
        for (int i = 0; i < 1000 && file.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(file + " saved", file.exists());
    }

    private static Wallpaper wallpaper(String name, String url) {
        return new Wallpaper(name, "Ann", url, url, "Sea", false);
    }

    @Test
    public void downloaderSavesTheFileAndEachLayerIntoTheStorageDirectory() throws Exception {
        File storage = StorageUtils.getStorageDir(context);
        WallpaperDownloader.prepare(context).wallpaper(wallpaper("Sea waves", BASE + "video/sea.mp4")).start();
        // The three layer URLs are joined with "###". The third is not served, and the final count
        // shows it adds no file.
        WallpaperDownloader.prepare(context).wallpaper(wallpaper("Hills",
                BASE + "image/far.png###" + BASE + "image/near.jpg###" + BASE + "image/gone.png")).start();

        // "Sea waves" becomes "Sea_waves.mp4": the space becomes an underscore and the extension
        // comes from the URL.
        File video = new File(storage, "Sea_waves.mp4");
        awaitFile(video);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(video.toPath()));
        // Layers are numbered from 1 in URL order, and each keeps its own extension.
        awaitFile(new File(storage, "Hills_layer1.png"));
        File near = new File(storage, "Hills_layer2.jpg");
        awaitFile(near);
        assertArrayEquals(new byte[]{5, 6}, Files.readAllBytes(near.toPath()));
        // Three files means the video plus two layers, with nothing for the missing layer. This
        // count holds only if the storage directory starts empty.
        assertEquals(3, storage.list().length);
    }

    @Test
    public void saverCopiesTheDownloadedFileOrElseDownloadsIt() throws Exception {
        Wallpaper sea = wallpaper("Sea", BASE + "video/sea.mp4");
        Wallpaper local = wallpaper("Local", BASE + "video/local.mp4");
        assertNull(WallpaperFileHelper.getDownloadedFile(context, local));
        File downloaded = new File(WallpaperFileHelper.getDownloadDirectory(context), "Local.mp4");
        downloaded.getParentFile().mkdirs();
        Files.write(downloaded.toPath(), new byte[]{9, 8});
        assertEquals(downloaded, WallpaperFileHelper.getDownloadedFile(context, local));

        // local.mp4 is not on the server, so {9, 8} in storage can only come from copying the
        // downloaded file. Sea has no downloaded file and is fetched instead.
        WallpaperSaver.getInstance(context).setWallpaper(local).apply();
        WallpaperSaver.getInstance(context).setWallpaper(sea).apply();

        File saved = new File(StorageUtils.getStorageDir(context), "Local.mp4");
        awaitFile(saved);
        assertArrayEquals(new byte[]{9, 8}, Files.readAllBytes(saved.toPath()));
        File fetched = new File(StorageUtils.getStorageDir(context), "Sea.mp4");
        awaitFile(fetched);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(fetched.toPath()));
    }
}
