/*
 * getFileName builds a name from a base and the extension of a url. getDownloadedFile joins that
 * name to the download directory to tell whether a preview's download has finished.
 */
package helpers;

import android.content.Context;

import java.io.File;

import items.Wallpaper;

/**
 * Where the previews keep a wallpaper's downloaded file, and under which name.
 */
public final class WallpaperFileHelper {

    private WallpaperFileHelper() {
    }

    /** In the app's own files, so the live wallpaper can go on reading it. */
    public static File getDownloadDirectory(Context context) {
        return new File(context.getFilesDir(), "wallpapers");
    }

    /** The wallpaper's dir name with the extension of its url, e.g. "Sea_waves.mp4". */
    public static String getFileName(Wallpaper wallpaper) {
        return getFileName(wallpaper.getDirName(), wallpaper.getUrl());
    }

    /** The base name with the extension of the url's last path segment, if it has one. */
    public static String getFileName(String baseName, String url) {
        // With no '/' in the url, lastIndexOf gives -1, so the whole url is the segment.
        String segment = url.substring(url.lastIndexOf('/') + 1);
        int dot = segment.lastIndexOf('.');
        // Example: base Sea with url files/clip.mp4 gives segment clip.mp4 with the dot at 4, so
        // Sea.mp4; a segment with no dot, as in files/clip, gives plain Sea.
        return dot < 0 ? baseName : baseName + segment.substring(dot);
    }

    /** Null until the wallpaper's file is in the download directory. */
    public static File getDownloadedFile(Context context, Wallpaper wallpaper) {
        File file = new File(getDownloadDirectory(context), getFileName(wallpaper));
        // Only the name is checked: a file of that name counts as downloaded, whatever its length.
        return file.exists() ? file : null;
    }
}
