/*
 * Robolectric tests for four wallpaper preview activities, each opened with a "url" extra that
 * names a row in its own table. A local FeedServer serves the sample files for each test and is
 * closed afterwards. Downloads therefore run over real HTTP, and tests poll with await until the
 * page reacts. The checks follow one path: the file or its layers land on disk, the views switch
 * from progress to the settings panel, and the switches write the "VideoWallpaper" preferences.
 * Finally the set button starts a service whose extras carry the chosen files and options, and the
 * activity finishes.
 */
package com.dm.wallpaper.board.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import permissions.PermissionCodes;
import databases.SectionDatabase;
import databases.VipCacheCleaner;
import databases.WallpaperDatabase;
import databases.WallpaperDatabase2;
import databases.WallpaperDatabase3;
import helpers.StorageUtils;
import helpers.WallpaperFileHelper;
import items.Wallpaper;
import me.syvotor.video.wallpaper.ProVersionActivity;
import preferences.AppPrefs;
import resources.ResourceIds;
import start.StartScreen;

import start.FeedServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode decodes real bitmaps, so the layer ImageViews get drawables; the qualifiers
 * fix the screen at 360 by 640 dp, xhdpi.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperBoardPreviewActivitiesTest {

    /**
     * Address of the FeedServer; every stored URL is built on it.
     */
    private static final String BASE = "http://localhost:8089/";
    private final Application app = RuntimeEnvironment.getApplication();
    private FeedServer server;

    @Before
    public void serveTheSampleFeeds() throws Exception {
        server = new FeedServer(true);
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Polls up to 500 times, each time running main-looper work and then sleeping 10 ms, about
     * five seconds in all, so background downloads can post their results. The final assertion
     * turns a timeout into a test failure rather than a silent pass.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Replaces the whole table with one row whose two URL fields hold the given address, so a
     * preview started with that address finds exactly this row.
     */
    private static Wallpaper store(SectionDatabase database, String name, String url) {
        Wallpaper wallpaper = new Wallpaper(name, "Stub", url, url, "Nature", false);
        database.replaceWallpapers(Collections.singletonList(wallpaper));
        return wallpaper;
    }

    /**
     * The previews are started with only the "url" extra; setup runs create, start and resume
     * before returning.
     */
    private static <T extends Activity> T start(Class<T> preview, String url) {
        return Robolectric.buildActivity(preview, new Intent().putExtra("url", url)).setup().get();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static CompoundButton button(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * commit writes synchronously, so the value is in place before the next preview is created and
     * reads it.
     */
    private void doubleTapPreference(boolean on) {
        app.getSharedPreferences("VideoWallpaper", Context.MODE_PRIVATE).edit()
                .putBoolean("pref_double_tap_start_stop_video", on).commit();
    }

    /**
     * Each call takes the next recorded service start in order, so a test reads the one its own
     * click caused.
     */
    private Intent startedService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void videoPreviewDownloadsWithProgressAndHandsTheChoicesToTheController() throws Exception {
        Wallpaper sea = store(WallpaperDatabase2.getInstance(app), "Sea", BASE + "video/sea.mp4");
        WallpaperBoardPreviewActivity2 preview = start(WallpaperBoardPreviewActivity2.class, sea.getUrl());
        // The set button appears only after the download ends.
        await(() -> shown(preview, ResourceIds.button_set_wallpaper));
        File video = new File(WallpaperFileHelper.getDownloadDirectory(app), "Sea.mp4");
        // The sample file is 1919 bytes, and the progress bar counts in bytes, so a finished
        // download leaves both max and progress at 1919.
        assertEquals(1919, video.length());
        ProgressBar bar = preview.findViewById(ResourceIds.progress_bar_download);
        assertTrue(bar.getVisibility() == View.VISIBLE && bar.getMax() == 1919 && bar.getProgress() == 1919);
        // On completion the progress panel gives way to the settings panel.
        assertFalse(shown(preview, ResourceIds.progress_parent));
        assertTrue(shown(preview, ResourceIds.setting_wallpaper_parent));
        VideoView videoView = preview.findViewById(ResourceIds.view_video);
        // The player is pointed at the downloaded file, not at the server URL.
        assertEquals("file://" + video.getPath(), shadowOf(videoView).getVideoURIString());
        StartScreen.capture(preview);

        // once the player is prepared it is muted as stored, and the switches set sound and scaling
        MediaPlayer player = new MediaPlayer();
        // Starting at full volume means a zero afterwards proves the prepared listener muted it,
        // since audio is off by default.
        player.setVolume(1, 1);
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        // Toggling a switch writes its preference at once; the audio one is read back below,
        // before anything is set.
        button(preview, ResourceIds.setting_volume).setChecked(true);
        button(preview, ResourceIds.setting_scale).setChecked(false);
        assertTrue(app.getSharedPreferences("VideoWallpaper", Context.MODE_PRIVATE).getBoolean("pref_turn_on_audio", false));

        preview.findViewById(ResourceIds.button_set_wallpaper).performClick();
        Intent service = startedService();
        assertEquals(video.getPath(), service.getStringExtra("extra_file"));
        assertTrue(service.getBooleanExtra("extra_volume", false));
        // The scaling extra is a string, so it is compared as "2" rather than as a number.
        assertEquals("2", service.getStringExtra("extra_scaling_mode"));
        assertEquals(0, service.getIntExtra("extra_reward_time", -1));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void anUnknownUrlClosesAndAFailedDownloadShowsADialogWhoseOkCloses() throws Exception {
        // A URL found in no table closes the preview right away, before any download.
        assertTrue(start(WallpaperBoardPreviewActivity2.class, BASE + "video/none.mp4").isFinishing());

        // This row exists, but the server has no file at its address, so the download fails.
        Wallpaper gone = store(WallpaperDatabase2.getInstance(app), "Gone", BASE + "video/gone.mp4");
        WallpaperBoardPreviewActivity2 preview = start(WallpaperBoardPreviewActivity2.class, gone.getUrl());
        await(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(StartScreen.texts(dialog.getWindow().getDecorView()).contains("Download failed"));
        // The failure dialog keeps the activity open until the user confirms it.
        assertFalse(preview.isFinishing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(preview.isFinishing());
        // The set button never appears after a failed download.
        assertFalse(shown(preview, ResourceIds.button_set_wallpaper));
    }

    @Test
    public void doubleTapStaysOffForNonProUsersWhoseRowOpensTheProVersion() throws Exception {
        Wallpaper sea = store(WallpaperDatabase2.getInstance(app), "Sea", BASE + "video/sea.mp4");
        // The stored preference asks for double tap, but the user is not pro.
        doubleTapPreference(true);
        WallpaperBoardPreviewActivity2 preview = start(WallpaperBoardPreviewActivity2.class, sea.getUrl());
        shadowOf(Looper.getMainLooper()).idle();
        CompoundButton doubleTap = button(preview, ResourceIds.setting_doubleclick_pause);
        // For a non-pro user the preview disables and unchecks the switch and writes false back.
        // The read below uses a default of true, so only a stored false passes.
        assertFalse(doubleTap.isEnabled() || doubleTap.isChecked());
        assertFalse(app.getSharedPreferences("VideoWallpaper", Context.MODE_PRIVATE)
                .getBoolean("pref_double_tap_start_stop_video", true));
        // the ad stand-in loads none, so no reward is offered
        assertFalse(shown(preview, ResourceIds.reward_ad_btn));
        // Tapping the row, rather than the disabled switch, sends a non-pro user to the pro
        // screen.
        preview.findViewById(ResourceIds.setting_doubleclick_pause_item).performClick();
        assertEquals(ProVersionActivity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // the reward dialog's Cancel closes it
        preview.findViewById(ResourceIds.reward_ad_btn).performClick();
        // The reward button above was clicked while hidden; performClick runs a view's listener
        // whatever its visibility, so the dialog still opens.
        MaterialDialog reward = (MaterialDialog) ShadowDialog.getLatestDialog();
        reward.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(reward.isShowing());

        // With pro turned on, the preference is written again because the non-pro run above reset
        // it to false.
        ProVersionActivity.setProVersion(app, true);
        doubleTapPreference(true);
        preview = start(WallpaperBoardPreviewActivity2.class, sea.getUrl());
        doubleTap = button(preview, ResourceIds.setting_doubleclick_pause);
        assertTrue(doubleTap.isEnabled() && doubleTap.isChecked());
        preview.findViewById(ResourceIds.setting_doubleclick_pause_item).performClick();
        // Pro users get no redirect from the row.
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void vipPreviewPlaysAStoredFileWithoutDownloadAndAStorageGrantSavesIt() throws Exception {
        // The VIP row lives in the third table; its file is placed in the download directory
        // first, so the preview plays it without fetching.
        Wallpaper gold = store(WallpaperDatabase3.getInstance(app), "Gold", BASE + "vip/gold.mp4");
        File stored = new File(WallpaperFileHelper.getDownloadDirectory(app), "Gold.mp4");
        stored.getParentFile().mkdirs();
        // Two known bytes let the later copy be checked by its length.
        Files.write(stored.toPath(), new byte[]{7, 7});
        ProVersionActivity.setProVersion(app, true);

        // With audio on, the prepared player should end at volume 1.
        app.getSharedPreferences("VideoWallpaper", Context.MODE_PRIVATE).edit().putBoolean("pref_turn_on_audio", true).commit();
        WallpaperBoardPreviewActivity3 preview = start(WallpaperBoardPreviewActivity3.class, gold.getUrl());
        assertTrue(shown(preview, ResourceIds.button_set_wallpaper) && shown(preview, ResourceIds.setting_wallpaper_parent));
        // the prepared player takes the stored sound setting
        MediaPlayer player = new MediaPlayer();
        // Starting silent means a volume of 1 afterwards proves the stored setting was applied.
        player.setVolume(0, 0);
        shadowOf((VideoView) preview.findViewById(ResourceIds.view_video)).getOnPreparedListener().onPrepared(player);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        assertFalse(shown(preview, ResourceIds.progress_bar_download));
        // Pro is on, so double tap is available here.
        assertTrue(button(preview, ResourceIds.setting_doubleclick_pause).isEnabled());
        StartScreen.capture(preview);

        // An empty grant array counts as denied: it shows the denial toast and saves nothing.
        preview.onRequestPermissionsResult(PermissionCodes.STORAGE, new String[0], new int[0]);
        assertEquals("Storage permission denied: the wallpaper can't be saved.", ShadowToast.getTextOfLatestToast());

        // A granted result copies the stored file to the directory StorageUtils names.
        preview.onRequestPermissionsResult(PermissionCodes.STORAGE, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        File saved = new File(StorageUtils.getStorageDir(app), "Gold.mp4");
        // The copy runs in the background, so the wait covers both the two-byte file and AppPrefs
        // reporting favorites loaded.
        await(() -> saved.length() == 2 && AppPrefs.get(app).isFavoritesLoaded());

        preview.findViewById(ResourceIds.button_set_wallpaper).performClick();
        // Setting the wallpaper uses the file in the download directory, not the saved copy.
        assertEquals(stored.getPath(), startedService().getStringExtra("extra_file"));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void parallaxPreviewDownloadsThreeLayersIntoItsOwnDirectoryAndSetsThem() throws Exception {
        // The three layer URLs are joined by "###" into one address, which also serves as the
        // row's URL.
        String url = BASE + "image/hills_layer1.png###" + BASE + "image/hills_layer2.png###" + BASE + "image/hills_layer3.png";
        store(VipCacheCleaner.getInstance(app), "Green hills", url);
        WallpaperBoardPreviewActivity4 preview = start(WallpaperBoardPreviewActivity4.class, url);
        await(() -> shown(preview, ResourceIds.button_set_wallpaper));

        // Layers go under files/parallax/ in a folder named after the wallpaper, with the space in
        // "Green hills" turned into an underscore.
        File dir = new File(app.getFilesDir(), "parallax/Green_hills");
        int[] layers = {ResourceIds.layer_wallpaper1, ResourceIds.layer_wallpaper2, ResourceIds.layer_wallpaper3};
        for (int i = 0; i < 3; i++) {
            File layer = new File(dir, "layer" + (i + 1) + ".png");
            // Each layer must match its source under stubs/feeds byte for byte, and its view must
            // hold a drawable.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/feeds/image/hills_layer" + (i + 1) + ".png")),
                    Files.readAllBytes(layer.toPath()));
            assertNotNull(((ImageView) preview.findViewById(layers[i])).getDrawable());
        }
        assertFalse(shown(preview, ResourceIds.progress_parent));
        StartScreen.capture(preview);

        preview.findViewById(ResourceIds.button_set_wallpaper).performClick();
        Intent service = startedService();
        assertEquals(new File(dir, "layer1.png").getPath(), service.getStringExtra("extra_file_layer1"));
        assertEquals(new File(dir, "layer2.png").getPath(), service.getStringExtra("extra_file_layer2"));
        assertEquals(new File(dir, "layer3.png").getPath(), service.getStringExtra("extra_file_layer3"));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void layersThatFailToDownloadGiveOneDialogWhoseOkCloses() throws Exception {
        // None of the three files exists on the server, so every layer download fails.
        String url = BASE + "image/a.png###" + BASE + "image/b.png###" + BASE + "image/c.png";
        store(VipCacheCleaner.getInstance(app), "Lost", url);
        WallpaperBoardPreviewActivity4 preview = start(WallpaperBoardPreviewActivity4.class, url);
        await(() -> ShadowDialog.getLatestDialog() != null);
        // After the first dialog the looper keeps running for about 300 ms more, giving later
        // layer failures time to open dialogs of their own; only one may appear.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming that single dialog closes the preview.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void preview3dSetsItsLayersAndHidesEmptyOnes() throws Exception {
        // two layers: the third view is hidden
        String url = BASE + "3d/night_layer1.png###" + BASE + "3d/night_layer2.png";
        // The 3D preview finds its row in the first table; this URL holds only two layers.
        store(WallpaperDatabase.getInstance(app), "Night", url);
        WallpaperBoardPreviewActivityFor3D preview = start(WallpaperBoardPreviewActivityFor3D.class, url);
        await(() -> shown(preview, ResourceIds.button_set_wallpaper));

        // Layers go under files/3d/ in a folder named after the wallpaper.
        File dir = new File(app.getFilesDir(), "3d/Night");
        assertTrue(new File(dir, "layer1.png").isFile() && new File(dir, "layer2.png").isFile());
        assertNotNull(((ImageView) preview.findViewById(ResourceIds.layer_wallpaper2)).getDrawable());
        assertFalse(shown(preview, ResourceIds.layer_wallpaper3));
        StartScreen.capture(preview);

        preview.findViewById(ResourceIds.button_set_wallpaper).performClick();
        Intent service = startedService();
        assertEquals(new File(dir, "layer1.png").getPath(), service.getStringExtra("extra_file_layer1"));
        assertEquals(new File(dir, "layer2.png").getPath(), service.getStringExtra("extra_file_layer2"));
        // The missing third layer is sent as no extra at all.
        assertNull(service.getStringExtra("extra_file_layer3"));
        assertTrue(preview.isFinishing());
    }
}
