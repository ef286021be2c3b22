/*
 * Copies a wallpaper's downloaded file into the storage directory, or hands the wallpaper to
 * WallpaperDownloader when it has no download yet. A caller gets a new instance from getInstance,
 * sets the wallpaper and then calls apply. The instance keeps the application context and that one
 * wallpaper. The copy runs on AsyncTask's shared thread pool, so apply returns before the file is
 * written, and a failed copy is only logged.
 */
package utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import downloads.WallpaperDownloader;
import helpers.StorageUtils;
import helpers.WallpaperFileHelper;
import items.Wallpaper;
import logging.ErrorLogger;

/**
 * Saves a wallpaper into the storage directory, where the user keeps it: the file a preview has
 * downloaded is copied there off the main thread; one not downloaded yet is fetched there by
 * WallpaperDownloader.
 */
public class WallpaperSaver {

    private final Context context;
    private Wallpaper wallpaper;

    private WallpaperSaver(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Every call builds a new saver, so callers share no wallpaper state.
     */
    public static WallpaperSaver getInstance(Context context) {
        return new WallpaperSaver(context);
    }

    public WallpaperSaver setWallpaper(Wallpaper wallpaper) {
        this.wallpaper = wallpaper;
        // Returns this so the call can chain straight into apply.
        return this;
    }

    public void apply() {
        final File source = WallpaperFileHelper.getDownloadedFile(context, wallpaper);
        // With no downloaded file, the downloader fetches the wallpaper and nothing is copied
        // here.
        if (source == null) {
            WallpaperDownloader.prepare(context).wallpaper(wallpaper).start();
            return;
        }
        final File target = new File(StorageUtils.getStorageDir(context),
                WallpaperFileHelper.getFileName(wallpaper));
        // Source and target are resolved on the calling thread before the task is queued, and the
        // task captures them as finals.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The result of mkdirs is not checked, so a directory that could not be made shows
                // up as an IOException when the output opens.
                target.getParentFile().mkdirs();
                try (InputStream input = new FileInputStream(source);
                     OutputStream output = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    // Copies in 8 KB chunks. read may return fewer bytes than the buffer holds and
                    // returns -1 at the end, so only count bytes are written each time.
                    while ((count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    // The failure goes only to the error log, with its stack trace; apply's caller
                    // is not told.
                    ErrorLogger.log(Log.getStackTraceString(e));
                }
            }
        });
    }
}
