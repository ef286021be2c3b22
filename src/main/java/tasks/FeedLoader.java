/*
 * Subclasses name a feed, a table and a flag. start runs the download and parse in the background,
 * and onPostExecute reports the result on the main thread.
 */
package tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import databases.SectionDatabase;
import items.Wallpaper;
import jsonmapper.JsonMapperRegistry;
import logging.ErrorLogger;

/**
 * The loaders' base: fetches a section's feed, parses it with JsonMapperRegistry, makes the
 * section's table hold its wallpapers, marks the section loaded and calls back whether the table
 * changed. A feed that can't be fetched or read leaves the table as it was and calls back false.
 * The feed is a JSON object whose "wallpapers" list holds one object per wallpaper, with name,
 * author, url, thumbUrl and category.
 */
public abstract class FeedLoader extends AsyncTask<Void, Void, Boolean> {

    public interface OnCacheTaskListener {
        void onCacheTaskComplete(boolean changed);
    }

    protected final Context context;
    private OnCacheTaskListener listener;
    /**
     * Set in the background only after the table was replaced. AsyncTask makes it visible in
     * onPostExecute, which sets the section's flag only then.
     */
    private boolean loaded;

    protected FeedLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The string resource holding the feed's address. */
    protected abstract int getFeedUrl();

    protected abstract SectionDatabase getDatabase();

    /** Records in the application that the section's feed was loaded. */
    protected abstract void setLoaded();

    public FeedLoader callback(OnCacheTaskListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Runs on the serial executor, so serial tasks started after it see the filled table.
     */
    public void start() {
        // An AsyncTask runs only once; calling start a second time throws IllegalStateException.
        executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // The whole list is parsed before the table is touched, so a bad entry midway leaves
            // the table untouched.
            List<Wallpaper> wallpapers = new ArrayList<>();
            try (InputStream stream = new URL(context.getString(getFeedUrl())).openStream()) {
                Map<String, List> feed = JsonMapperRegistry.parseMap(stream, List.class);
                // A feed without a wallpapers list, or an entry that is not an object of strings,
                // throws here and is caught below as a failure.
                for (Object entry : feed.get("wallpapers")) {
                    Map<?, ?> values = (Map<?, ?>) entry;
                    wallpapers.add(new Wallpaper((String) values.get("name"),
                            (String) values.get("author"), (String) values.get("url"),
                            (String) values.get("thumbUrl"), (String) values.get("category"),
                            false));
                }
            }
            boolean changed = getDatabase().replaceWallpapers(wallpapers);
            loaded = true;
            return changed;
        } catch (Exception e) {
            ErrorLogger.log(Log.getStackTraceString(e));
            // A failure reports false, just like an unchanged table, so the callback can't tell
            // the two apart.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean changed) {
        // setLoaded runs on the main thread, and only when the table was replaced.
        if (loaded) {
            setLoaded();
        }
        if (listener != null) {
            listener.onCacheTaskComplete(changed);
        }
    }
}
