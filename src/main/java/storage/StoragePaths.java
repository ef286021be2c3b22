/*
 * Picks one directory for the app's media files, falling back from shared storage to internal
 * storage.
 */
package storage;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its own media files.
 */
public final class StoragePaths {

    private StoragePaths() {
    }

    /**
     * The app's directory on shared storage for media (no permission needed from Android Q); the
     * app's private files directory when no shared storage is mounted.
     */
    public static File getMediaDir(Context context) {
        File[] dirs = context.getExternalMediaDirs();
        // The first entry is primary storage; it is null while that storage is unavailable.
        if (dirs.length > 0 && dirs[0] != null) {
            return dirs[0];
        }
        return context.getFilesDir();
    }
}
