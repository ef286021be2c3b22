/*
 * Only builds paths: neither method creates its directory, so callers must make it before writing.
 * Both paths sit under getFilesDir, which is private to the app.
 */
package helpers;

import android.content.Context;

import java.io.File;

/**
 * The app's own directories for the layers of the parallax and 3D wallpapers; each wallpaper
 * keeps its layers in a subdirectory of its own there.
 */
public final class DirectoryHelper {

    private DirectoryHelper() {
    }

    public static File getParallaxDir(Context context) {
        return new File(context.getFilesDir(), "parallax");
    }

    public static File get3dDir(Context context) {
        return new File(context.getFilesDir(), "3d");
    }
}
