/*
 * Runs each reload as a task on one shared background thread, then posts the result back to the
 * main thread. Tasks from every PhotoLoader instance queue behind each other in the order they
 * were submitted. The cleared flag is checked both on the loader thread and again on the main
 * thread, and clear also removes this loader's posted results. Once clear has run, the listener is
 * not called again.
 */
package loader;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import data.PhotoDataListener;
import data.PhotoViewState;
import me.syvotor.photo.activity.PhotoDemoActivity.ViewType;
import me.syvotor.photo.bean.ImageFolder;
import me.syvotor.photo.bean.PhotoItem;
import video.VideoFolderLoader;

/**
 * Loads the videos through VideoFolderLoader off the main thread and hands them to the listener on
 * the main thread: the folders for ALLFOLDER, VideoFolderLoader's groups of the type for the
 * others. The type is the one current when reload is called.
 */
public class PhotoLoader extends PhotoViewState {
    // One thread for all loaders: VideoFolderLoader's state is static.
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private final PhotoDataListener listener;
    private final boolean clearBeforeLoad;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by clear and read on the loader thread, so volatile makes the write visible there.
     */
    private volatile boolean cleared;

    /**
     * With clearBeforeLoad, each load starts from empty; otherwise it adds to the last one's
     * folders and groups.
     */
    public PhotoLoader(PhotoDataListener listener, boolean clearBeforeLoad) {
        this.listener = listener;
        this.clearBeforeLoad = clearBeforeLoad;
    }

    @Override
    public void reload() {
        final ViewType type = getViewType();
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                // A load queued before clear returns before touching VideoFolderLoader.
                if (cleared) {
                    return;
                }
                if (clearBeforeLoad) {
                    VideoFolderLoader.clearAll();
                }
                VideoFolderLoader.loadVideos();
                // Copies: the next load refills VideoFolderLoader's collections in place.
                final List<ImageFolder> folders = new ArrayList<>(VideoFolderLoader.getFolders());
                final LinkedHashMap<String, List<PhotoItem>> groups =
                        new LinkedHashMap<>(VideoFolderLoader.getGroups(type));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because a task already past the first check can post after
                        // clear has removed the queued callbacks.
                        if (cleared) {
                            return;
                        }
                        // Only one of the two copies is delivered: ALLFOLDER gets the folder list,
                        // and every other type gets the grouped map.
                        if (type == ViewType.ALLFOLDER) {
                            listener.onFolderListReady(folders);
                        } else {
                            listener.onPhotoMapReady(groups);
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops loads not yet handed over; the listener hears nothing more.
     */
    @Override
    public void clear() {
        super.clear();
        // Never reset, so any reload after clear queues a task that returns at once.
        cleared = true;
        // A null token removes every callback and message this loader's own handler has queued, so
        // no pending delivery runs.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
