/*
 * Checks which videos VideoFolderLoader takes and how it groups them. Rows go into
 * TestMediaProvider and files into the app's media dir, two formats are switched on in
 * preferences, and the loader is cleared and run. The test then compares its folders, their counts
 * and the date groups, and ends by checking that every cursor the provider handed out was closed.
 */
package video;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.syvotor.photo.activity.PhotoDemoActivity.ViewType;
import me.syvotor.photo.activity.TestMediaProvider;
import me.syvotor.photo.bean.ImageFolder;
import storage.StoragePaths;

import static me.syvotor.photo.activity.TestMediaProvider.insertVideo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoFolderLoaderTest {

    @Test
    public void takesTheEnabledFormatsAndTheAppsOwnMp4Files() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(TestMediaProvider.class).create("media");
        // The cursor list is static, so it is emptied before counting this load's queries.
        TestMediaProvider.cursors.clear();
        File root = new File(app.getCacheDir(), "sd");
        long mar2 = 1709380800L;
        // Of these rows only a.avi and c.flv are expected: 3gp is not switched on, and d.mp4 in
        // Old is not taken though it is an mp4.
        insertVideo(new File(root, "Movies/a.avi"), mar2, 500000, "video/avi");
        insertVideo(new File(root, "Movies/b.3gp"), mar2, 500000, "video/3gpp");
        insertVideo(new File(root, "Movies/c.flv"), mar2, 500000, "video/x-flv");
        insertVideo(new File(root, "Old/d.mp4"), 999999999L, 500000, "video/mp4");
        File mediaDir = StoragePaths.getMediaDir(app);
        mediaDir.mkdirs();
        File recorded = new File(mediaDir, "rec.mp4");
        recorded.createNewFile();
        // setLastModified takes milliseconds, so mar2 is scaled to match the rows' seconds and
        // rec.mp4 lands on the same day.
        recorded.setLastModified(mar2 * 1000);
        new File(mediaDir, "notes.txt").createNewFile();
        // commit writes synchronously, so the formats are on before loadVideos reads them.
        app.getSharedPreferences("VideoWallpaper", Context.MODE_PRIVATE).edit()
                .putBoolean("pref_support_format_avi", true).putBoolean("pref_support_format_flv", true).commit();

        VideoFolderLoader.clearAll();
        VideoFolderLoader.loadVideos();

        List<String> found = new ArrayList<>();
        for (ImageFolder folder : VideoFolderLoader.getFolders()) {
            found.add(folder.getDir() + " " + folder.getCount());
        }
        // The app's media dir comes first with rec.mp4 alone, since notes.txt is not a video;
        // Movies follows with a.avi and c.flv.
        assertEquals(Arrays.asList(mediaDir.getPath() + " 1", new File(root, "Movies").getPath() + " 2"), found);
        assertEquals(Arrays.asList("2024年03月02日"), new ArrayList<>(VideoFolderLoader.getGroups(ViewType.DAY).keySet()));
        // The YEAR grouping is keyed by year and month here, and holds all three videos of that
        // day.
        assertEquals(3, VideoFolderLoader.getGroups(ViewType.YEAR).get("2024年03月").size());
        // the empty thumbnail lookups are closed too
        assertEquals(4, TestMediaProvider.cursors.size());
        assertTrue(TestMediaProvider.cursors.stream().allMatch(Cursor::isClosed));
    }
}
