/*
 * Restores favourites from the backup file in the background; run it once with
 * with(context).start(executor). Each line of the file is taken as one url and marked as a
 * favourite through every section database.
 */
package tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.Executor;

import databases.SectionDatabase;
import helpers.StorageUtils;
import logging.ErrorLogger;
import preferences.AppPrefs;

/**
 * Once the storage may be read, marks as favourites the wallpapers named in the ".backup" file
 * that an earlier install left (AppPrefs' backup flag, set on the first run), in every section
 * that holds them. Favourites count as loaded once the backup was read, or when there was none.
 */
public class FavoritesLoader extends AsyncTask<Void, Void, Boolean> {

    private final Context context;

    private FavoritesLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FavoritesLoader with(Context context) {
        return new FavoritesLoader(context);
    }

    public void start(Executor executor) {
        executeOnExecutor(executor);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        AppPrefs prefs = AppPrefs.get(context);
        // Without a backup nothing is read, and favourites are marked loaded at once.
        if (prefs.isBackupAvailable()) {
            File backup = new File(StorageUtils.getStorageDir(context), ".backup");
            try (BufferedReader reader = new BufferedReader(new FileReader(backup))) {
                String url;
                while ((url = reader.readLine()) != null) {
                    // getAll runs again for every line, and each url is tried in every section,
                    // since this code doesn't know which section holds it.
                    for (SectionDatabase database : SectionDatabase.getAll(context)) {
                        database.setFavorite(url, true);
                    }
                }
            } catch (IOException e) {
                ErrorLogger.log(Log.getStackTraceString(e));
                // Returning here skips setFavoritesLoaded, so a failed read leaves favourites
                // marked not loaded; urls already applied stay favourites.
                return false;
            }
        }
        prefs.setFavoritesLoaded(true);
        return true;
    }
}
