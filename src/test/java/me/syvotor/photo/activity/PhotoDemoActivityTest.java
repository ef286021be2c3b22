/*
 * Checks the home screen's drawer. Most items start their own screen while Home stays checked, and
 * local videos stays checked until back undoes it. Disabling the wallpaper asks first, then clears
 * it and finishes. The checked item survives recreation. On API levels where storage is a runtime
 * permission, the request goes through an invisible activity. Each step calls the selection
 * handler directly and then lets the main looper run 300 ms so posted work finishes.
 */
package me.syvotor.photo.activity;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.zenriro.runtimepermissions.activity.InvisibleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import me.syvotor.live.wallpaper.R;
import me.syvotor.video.wallpaper.AboutActivity;
import me.syvotor.video.wallpaper.ActivityOnlineImage;
import me.syvotor.video.wallpaper.ActivityOnlineVIP;
import me.syvotor.video.wallpaper.ActivityOnlineVideo;
import me.syvotor.video.wallpaper.CopyrightActivity;
import me.syvotor.video.wallpaper.HelpActivity;
import me.syvotor.video.wallpaper.PrivacyActivity;
import me.syvotor.video.wallpaper.ProVersionActivity;
import me.syvotor.video.wallpaper.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoDemoActivityTest {

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Sets the activity up through resume and then settles, so work posted during start-up has run
     * before any assertion.
     */
    private static PhotoDemoActivity start(ActivityController<PhotoDemoActivity> controller) {
        PhotoDemoActivity activity = controller.setup().get();
        settle();
        return activity;
    }

    /**
     * Calls the selection handler with the real menu item instead of tapping the drawer, then
     * settles.
     */
    private static void select(PhotoDemoActivity activity, int id) {
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(id));
        settle();
    }

    private static int checkedItem(Activity activity) {
        return ((NavigationView) activity.findViewById(R.id.navigation_view)).getCheckedItem().getItemId();
    }

    @Test
    public void startsOnHomeAndEachDrawerItemOpensItsScreen() {
        PhotoDemoActivity activity = start(Robolectric.buildActivity(PhotoDemoActivity.class));
        assertEquals("Home", activity.getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof HomeFragment);

        int[] items = {R.id.nav_2_1, R.id.nav_2_2, R.id.nav_2_3, R.id.nav_4, R.id.nav_21, R.id.nav_22,
                R.id.nav_23, R.id.nav_help, R.id.nav_copyright};
        Class<?>[] screens = {ActivityOnlineVideo.class, ActivityOnlineImage.class, ActivityOnlineVIP.class,
                SettingsActivity.class, ProVersionActivity.class, PrivacyActivity.class, AboutActivity.class,
                HelpActivity.class, CopyrightActivity.class};
        // getNextStartedActivity hands out intents one by one in launch order, so each round sees
        // the start caused by its own item.
        for (int i = 0; i < items.length; i++) {
            select(activity, items[i]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Launching any of these screens leaves Home checked.
            assertEquals(R.id.nav_1, checkedItem(activity));
        }
    }

    @Test
    public void backClosesTheDrawerThenLeavesLocalVideosForHomeThenLeaves() {
        PhotoDemoActivity activity = start(Robolectric.buildActivity(PhotoDemoActivity.class));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation so it is open at once. Back must then close it
        // instead of finishing.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity = start(Robolectric.buildActivity(PhotoDemoActivity.class));
        select(activity, R.id.nav_2);
        // Local videos is the one item that both launches a screen and becomes checked.
        assertEquals(ActivityLocalAllVideo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.id.nav_2, checkedItem(activity));
        // The title is set by hand, so the Home title seen after back must have been restored by
        // back itself.
        activity.setTitle("Local videos");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Home", activity.getTitle().toString());
        // From Home, back leaves the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disableWallpaperAsksThenClearsTheWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        // A bitmap is set first so that clearing it afterwards can be observed.
        wallpapers.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        PhotoDemoActivity activity = start(Robolectric.buildActivity(PhotoDemoActivity.class));

        select(activity, R.id.nav_3);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Home stays checked while the dialog is asking.
        assertEquals(R.id.nav_1, checkedItem(activity));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedActivityKeepsTheSelectedItem() {
        ActivityController<PhotoDemoActivity> controller = Robolectric.buildActivity(PhotoDemoActivity.class);
        PhotoDemoActivity activity = start(controller);
        select(activity, R.id.nav_2);
        // Drains the launch from the selection, so the null check after recreation sees only new
        // starts.
        shadowOf(activity).getNextStartedActivity();

        // nothing is launched again, and back still knows local videos were the current item
        activity = controller.recreate().get();
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        // Back returns Home instead of finishing, which shows the local videos selection was
        // carried through recreation.
        assertFalse(activity.isFinishing());
        assertEquals("Home", activity.getTitle().toString());
    }

    @Test
    public void onAndroid6To10StorageIsAskedForThroughTheInvisibleActivity() {
        // Lowers the reported API level so the runtime storage permission path is taken. The
        // finally block writes a value back because the static field would otherwise stay changed
        // for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            // granted: the drawer is set up and home shows
            PhotoDemoActivity activity = start(Robolectric.buildActivity(PhotoDemoActivity.class));
            // Nothing shows in the container until the permission result arrives.
            assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container));
            // The intent the activity started is used to build the invisible activity that asks
            // for the permission.
            InvisibleActivity asking = Robolectric.buildActivity(InvisibleActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            String[] storage = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            // Read granted with write denied still leads to Home here.
            asking.onRequestPermissionsResult(1998, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
            settle();
            assertTrue(asking.isFinishing());
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof HomeFragment);

            // refused, and it may be asked again: the info page shows instead
            activity = start(Robolectric.buildActivity(PhotoDemoActivity.class));
            asking = Robolectric.buildActivity(InvisibleActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            // Marks the read permission as one the user may be asked about again, so this run is
            // the refused-with-rationale case.
            shadowOf(asking.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
            asking.onRequestPermissionsResult(1998, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            // A dialog explains the refusal, and the info layout replaces the hidden container.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.GONE, activity.findViewById(R.id.fl_container).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.info_parent).getVisibility());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
