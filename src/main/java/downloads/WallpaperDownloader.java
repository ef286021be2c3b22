/*
 * Built with prepare, given a wallpaper, then started, in that order, since start reads the
 * wallpaper. start splits the url on "###" and starts one Downloader per part into the storage
 * directory. All the downloaders share a single listener that only logs failures.
 */
package downloads;

import android.content.Context;

import com.myapp.utils.download.Downloader;

import java.io.File;

import helpers.StorageUtils;
import helpers.WallpaperFileHelper;
import items.Wallpaper;
import logging.ErrorLogger;

/**
 * Saves a wallpaper from its url into the storage directory, where the user keeps it. A layered
 * wallpaper (urls joined by "###") saves each layer, as "<dir name>_layer1.png" and so on. A file
 * already saved is not fetched again.
 */
public class WallpaperDownloader {

    private final Context context;
    private Wallpaper wallpaper;

    private WallpaperDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WallpaperDownloader prepare(Context context) {
        return new WallpaperDownloader(context);
    }

    public WallpaperDownloader wallpaper(Wallpaper wallpaper) {
        this.wallpaper = wallpaper;
        return this;
    }

    public void start() {
        File directory = StorageUtils.getStorageDir(context);
        String[] urls = wallpaper.getUrl().split("###");
        for (int i = 0; i < urls.length; i++) {
            // Example: dir name Sea with urls a/x.png###a/y.jpg gives Sea_layer1.png and
            // Sea_layer2.jpg, while a single url a/v.mp4 gives Sea.mp4.
            String name = urls.length == 1
                    ? WallpaperFileHelper.getFileName(wallpaper)
                    : WallpaperFileHelper.getFileName(wallpaper.getDirName() + "_layer" + (i + 1), urls[i]);
            // Each part gets its own Downloader, and nothing here waits on or checks one before
            // starting the next.
            new Downloader(urls[i], new File(directory, name)).setListener(errorLogger).start();
        }
    }

    /**
     * Only onError does anything: it passes the failing output file and the exception to
     * ErrorLogger, and nothing else here reports the failure.
     */
    private final Downloader.DownloadListener errorLogger = new Downloader.DownloadListener() {
        @Override
        public void onStart(Downloader downloader) {
        }

        @Override
        public void onProgress(Downloader downloader, long downloadedBytes, long totalBytes) {
        }

        @Override
        public void onComplete(Downloader downloader) {
        }

        @Override
        public void onError(Downloader downloader, Throwable e) {
            ErrorLogger.log("Saving " + downloader.getOutputFile() + " failed: " + e);
        }
    };
}
