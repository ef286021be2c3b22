/*
 * Resolves an app-named folder at the root of external storage. The folder name comes from the
 * app_name string, so changing that string moves the folder.
 */
package helpers;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import me.syvotor.live.wallpaper.R;

/**
 * The app's folder on the shared storage, which outlives the app: the favourites backup and the
 * wallpapers the user saves go there. Reading and writing it needs the storage permission.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static File getStorageDir(Context context) {
        // Only builds the File; the directory is not created here.
        return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
    }
}
