/*
 * Backs up favourite wallpapers to a plain text file in the background. Callers create the task
 * with with(context) and run it once with start on an executor. AppPrefs' synced flag ends true
 * only if the whole file was written.
 */
package tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.Executor;

import databases.SectionDatabase;
import helpers.StorageUtils;
import items.Wallpaper;
import logging.ErrorLogger;
import preferences.AppPrefs;

/**
 * Writes the favourites of all sections, one url a line, to the ".backup" file in the storage
 * directory, where a later install finds them (FavoritesLoader). The cache counts as synced from
 * the moment the favourites are read, so a favourite changed meanwhile asks for the next sync.
 */
public class CacheSyncTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;

    private CacheSyncTask(Context context) {
        // Keeping the application context means the background task never holds an Activity.
        this.context = context.getApplicationContext();
    }

    public static CacheSyncTask with(Context context) {
        return new CacheSyncTask(context);
    }

    public void start(Executor executor) {
        executeOnExecutor(executor);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        AppPrefs prefs = AppPrefs.get(context);
        prefs.setCacheSynced(true);
        File directory = StorageUtils.getStorageDir(context);
        // A failed mkdirs is ignored here; the FileWriter below then fails, and the IOException
        // path handles it.
        directory.mkdirs();
        // The file is rewritten in full on each run, so removed favourites drop out of it.
        try (Writer writer = new FileWriter(new File(directory, ".backup"))) {
            for (SectionDatabase database : SectionDatabase.getAll(context)) {
                for (Wallpaper wallpaper : database.getFavoriteWallpapers()) {
                    writer.write(wallpaper.getUrl() + "\n");
                }
            }
            return true;
        } catch (IOException e) {
            // Undoes the early flag, so a failed write is not taken for a sync.
            prefs.setCacheSynced(false);
            ErrorLogger.log(Log.getStackTraceString(e));
            return false;
        }
    }
}
