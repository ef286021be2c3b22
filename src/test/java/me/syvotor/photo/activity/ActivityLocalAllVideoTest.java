/*
 * Drives the local video screen against the in-memory media store. Each test inserts video rows,
 * waits for background loads to fill the list, and then checks the folder, year, month and day
 * groupings, the menu switches between them, and touch selection. Rows are filtered by size and
 * path, so every expected count follows from insertVideos.
 */
package me.syvotor.photo.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gallery.MonthPhotoAdapter;
import grouped.GroupedPhotoAdapter;
import me.syvotor.live.wallpaper.R;
import me.syvotor.video.wallpaper.ProVersionActivity;
import start.StartScreen;

import static me.syvotor.photo.activity.TestMediaProvider.insertVideo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityLocalAllVideoTest {
    private static final long MAR_2_2024 = 1709380800L; // noon UTC, seconds
    private static final long MAY_10_2023 = 1683720000L;
    private File root;

    @Before
    public void setUp() {
        // Registers the test provider under the media authority, so the activity's media store
        // queries hit its SQLite tables.
        Robolectric.buildContentProvider(TestMediaProvider.class).create("media");
        root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sd");
    }

    /** Two videos in two folders, with a third at exactly 100 KiB; one under it and one without a path are left out. */
    private void insertVideos() {
        insertVideo(new File(root, "Movies/a.mp4"), MAR_2_2024, 500000, "video/mp4");
        insertVideo(new File(root, "Camera/b.mp4"), MAY_10_2023, 500000, "video/mp4");
        // c is 60 seconds older than b and exactly 102400 bytes, so it shows. d is one byte
        // smaller and is dropped, which means the size limit includes its bound.
        insertVideo(new File(root, "Camera/c.mp4"), MAY_10_2023 - 60, 100 * 1024, "video/mp4");
        insertVideo(new File(root, "Small/d.mp4"), MAR_2_2024, 100 * 1024 - 1, "video/mp4");
        insertVideo(null, MAR_2_2024, 500000, "video/mp4");
    }

    /**
     * Advances the main looper clock by 400 ms, running tasks posted with delays up to that long.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The list on screen once it shows something; loads run off the main thread. */
    private static RecyclerView shownList(ActivityLocalAllVideo activity, Class<?> adapterType) throws Exception {
        ViewGroup container = activity.findViewById(R.id.content_container);
        // Polls up to 500 times with 10 ms sleeps. The list is re-read from the container's first
        // child each round, because a view switch can put a different child there. The final
        // settle lays out the new rows before the caller touches them.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = container.getChildAt(0).findViewById(R.id.rv_month);
            if (adapterType.isInstance(list.getAdapter()) && list.getAdapter().getItemCount() > 0) {
                settle();
                return list;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing shown");
    }

    /**
     * Walks all adapter positions and keeps names only at section-title rows, giving the header
     * order on screen.
     */
    private static List<String> sectionNames(RecyclerView list) {
        GroupedPhotoAdapter<?> adapter = (GroupedPhotoAdapter<?>) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.isSectionTitle(i)) names.add(adapter.getSectionName(i));
        }
        return names;
    }

    @Test
    public void opensOnFoldersAndTheMenuSwitchesViews() throws Exception {
        insertVideos();
        ActivityLocalAllVideo activity = Robolectric.buildActivity(ActivityLocalAllVideo.class).setup().get();

        RecyclerView folders = shownList(activity, MonthPhotoAdapter.class);
        // Two folder sections, Movies then Camera. Two titles plus the videos a, b and c make five
        // items; d and the row without a path are left out.
        assertEquals(Arrays.asList(new File(root, "Movies").getPath(), new File(root, "Camera").getPath()),
                sectionNames(folders));
        assertEquals(5, folders.getAdapter().getItemCount());
        assertEquals(Arrays.asList("All videos", "Movies", "Camera"), StartScreen.texts(activity.getWindow().getDecorView()));

        shadowOf(activity).clickMenuItem(R.id.year_view);
        // picked while the year view still zooms in: dropped
        shadowOf(activity).clickMenuItem(R.id.day_view);
        // Only the year adapter shows up, proving the day view picked during the zoom had no
        // effect.
        RecyclerView years = shownList(activity, gallery.YearPhotoAdapter.class);
        // Each year is followed by its one month, so two years give four items.
        assertEquals(Arrays.asList("All videos", "2024年", "2024年03月", "2023年", "2023年05月"),
                StartScreen.texts(activity.getWindow().getDecorView()));
        assertEquals(4, years.getAdapter().getItemCount());

        shadowOf(activity).clickMenuItem(R.id.month_view);
        assertEquals(Arrays.asList("2024年03月", "2023年05月"), sectionNames(shownList(activity, gallery.FlatPhotoAdapter.class)));
        shadowOf(activity).clickMenuItem(R.id.day_view);
        // b and c fall on the same day, one minute apart, so there are only two day sections.
        assertEquals(Arrays.asList("2024年03月02日", "2023年05月10日"),
                sectionNames(shownList(activity, gallery.MonthGroupAdapter.class)));
        shadowOf(activity).clickMenuItem(R.id.all_folder_view);
        assertEquals(5, shownList(activity, MonthPhotoAdapter.class).getAdapter().getItemCount());

        shadowOf(activity).clickMenuItem(R.id.action_videos);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProVersionActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Builds an event at the cell's center, in the list's coordinates, and dispatches it to the
     * list itself, so the list's own touch handling sees it. The event is recycled after dispatch.
     */
    private static void touch(RecyclerView list, int action, int position) {
        View cell = list.findViewHolderForAdapterPosition(position).itemView;
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Concatenates the positions of selected videos, skipping title rows, which have no photo.
     * Positions here are single digits, so "134" means 1, 3 and 4.
     */
    private static String selected(GroupedPhotoAdapter<?> adapter) {
        StringBuilder selected = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getPhoto(i) != null && adapter.getPhoto(i).isSelected()) selected.append(i);
        }
        return selected.toString();
    }

    @Test
    public void clickTogglesAndLongPressDragSelectsARange() throws Exception {
        insertVideos();
        ActivityLocalAllVideo activity = Robolectric.buildActivity(ActivityLocalAllVideo.class).setup().get();
        RecyclerView list = shownList(activity, MonthPhotoAdapter.class);
        GroupedPhotoAdapter<?> adapter = (GroupedPhotoAdapter<?>) list.getAdapter();
        // 0 Movies, 1 a, 2 Camera, 3 b, 4 c

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("3", selected(adapter));
        // The mark is checked only after settling, once the row has been rebound.
        settle();
        View mark = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_selected);
        assertEquals(View.VISIBLE, mark.getVisibility());
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("", selected(adapter));

        touch(list, MotionEvent.ACTION_DOWN, 1);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        assertEquals("1", selected(adapter));
        // After the long press at 1, dragging to 4 selects the range 1 to 4 but skips the Camera
        // title at 2.
        touch(list, MotionEvent.ACTION_MOVE, 4);
        assertEquals("134", selected(adapter));
        // Dragging back to 3 shrinks the range and clears 4.
        touch(list, MotionEvent.ACTION_MOVE, 3);
        assertEquals("13", selected(adapter));
        touch(list, MotionEvent.ACTION_UP, 3);
        // After lifting, a new down and move without a long press does not extend the selection.
        touch(list, MotionEvent.ACTION_DOWN, 4);
        touch(list, MotionEvent.ACTION_MOVE, 4);
        assertEquals("13", selected(adapter));
    }
}
