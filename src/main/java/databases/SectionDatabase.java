/*
 * Gives each online section a single-table SQLite file named after its table. All reads go through
 * one private query that orders rows by their autoincrement id. replaceWallpapers rewrites a table
 * from a fresh feed inside one transaction and carries the favourite marks over by url.
 * setFavorite changes one mark and flags the favourites backup as stale in AppPrefs. Subclasses
 * are per-section singletons that pass their table name to the constructor, and getAll gathers
 * them.
 */
package databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import items.Wallpaper;
import preferences.AppPrefs;

/**
 * The SQLite base of the online sections: each section keeps its feed's wallpapers in a table of
 * its own, in feed order, with the user's favourite mark beside each. After close(), the next
 * query opens the database again.
 */
public abstract class SectionDatabase extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_AUTHOR = "author";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_THUMB_URL = "thumb_url";
    private static final String COLUMN_CATEGORY = "category";
    private static final String COLUMN_FAVORITE = "favorite";

    /**
     * This order fixes the cursor indexes that query reads, with index 5 as the favourite flag, so
     * reordering it means changing query too.
     */
    private static final String[] COLUMNS = {COLUMN_NAME, COLUMN_AUTHOR, COLUMN_URL,
            COLUMN_THUMB_URL, COLUMN_CATEGORY, COLUMN_FAVORITE};

    private final Context context;
    private final String table;

    protected SectionDatabase(Context context, String table) {
        // One database file per section, e.g. video_wallpapers.db for the table video_wallpapers.
        super(context, table + ".db", null, DATABASE_VERSION);
        this.context = context;
        this.table = table;
    }

    /**
     * The four sections' databases, for the tasks that keep the favourites of all of them.
     */
    public static List<SectionDatabase> getAll(Context context) {
        List<SectionDatabase> databases = new ArrayList<>();
        databases.add(WallpaperDatabase2.getInstance(context));
        databases.add(VipCacheCleaner.getInstance(context));
        databases.add(WallpaperDatabase.getInstance(context));
        databases.add(WallpaperDatabase3.getInstance(context));
        return databases;
    }

    /**
     * Whether this instance was made for the given application, so that getInstance makes a new
     * one for another.
     */
    protected boolean belongsTo(Context applicationContext) {
        // A reference comparison: an instance made with another application context counts as not
        // belonging.
        return context == applicationContext;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE url lets replaceWallpapers skip a url that repeats in a feed. AUTOINCREMENT
        // keeps ids rising, and every query sorts by id, which gives back the insertion order.
        db.execSQL("CREATE TABLE " + table + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_AUTHOR + " TEXT, "
                + COLUMN_URL + " TEXT NOT NULL UNIQUE, "
                + COLUMN_THUMB_URL + " TEXT, "
                + COLUMN_CATEGORY + " TEXT, "
                + COLUMN_FAVORITE + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only once DATABASE_VERSION is raised; it drops the table together with every
        // favourite mark, and the next feed refills it.
        db.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(db);
    }

    public List<Wallpaper> getWallpapers() {
        return query(null, null);
    }

    public List<Wallpaper> getFavoriteWallpapers() {
        // Marks are stored as 1 or 0, so matching on "1" finds exactly the favourites.
        return query(COLUMN_FAVORITE + " = ?", new String[]{"1"});
    }

    /**
     * The wallpapers of the category, in feed order.
     */
    public List<Wallpaper> getWallpapersInCategory(String category) {
        return query(COLUMN_CATEGORY + " = ?", new String[]{category});
    }

    /**
     * The wallpapers whose name or category holds the text, in feed order; SQLite's LIKE leaves
     * the case of ASCII letters aside.
     */
    public List<Wallpaper> searchWallpapers(String text) {
        String pattern = "%" + text + "%";
        // Both placeholders get the same pattern; a row that matches on both name and category is
        // still returned once.
        return query(COLUMN_NAME + " LIKE ? OR " + COLUMN_CATEGORY + " LIKE ?",
                new String[]{pattern, pattern});
    }

    /**
     * Each category once, in the order of its first wallpaper.
     */
    public List<String> getCategories() {
        List<String> categories = new ArrayList<>();
        // Groups by category and orders by each group's smallest id: rows (1, Sea), (2, City), (3,
        // Sea) give Sea, City. Rows without a category are left out.
        Cursor cursor = getReadableDatabase().query(table, new String[]{COLUMN_CATEGORY},
                COLUMN_CATEGORY + " IS NOT NULL", null, COLUMN_CATEGORY, null, "MIN(" + COLUMN_ID + ")");
        try {
            while (cursor.moveToNext()) {
                categories.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return categories;
    }

    public int getWallpapersCount() {
        // Counts every row, favourite or not.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table);
    }

    /**
     * Null when no wallpaper of this section has the url.
     */
    public Wallpaper getWallpaperByUrl(String url) {
        List<Wallpaper> wallpapers = query(COLUMN_URL + " = ?", new String[]{url});
        // The url column is UNIQUE, so there is at most one row to take.
        return wallpapers.isEmpty() ? null : wallpapers.get(0);
    }

    /**
     * A changed mark leaves the favourites backup out of date until CacheSyncTask writes it.
     */
    public void setFavorite(String url, boolean favorite) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_FAVORITE, favorite ? 1 : 0);
        // The favourite != condition matches only rows whose mark really changes. Setting a mark a
        // row already has updates nothing and leaves the sync flag alone.
        int changed = getWritableDatabase().update(table, values,
                COLUMN_URL + " = ? AND " + COLUMN_FAVORITE + " != ?",
                new String[]{url, favorite ? "1" : "0"});
        if (changed > 0) {
            AppPrefs.get(context).setCacheSynced(false);
        }
    }

    /**
     * Makes the table hold exactly the given wallpapers, in their order, keeping the favourite
     * mark of each url that stays. Returns false, touching nothing, when it held them already.
     */
    public boolean replaceWallpapers(List<Wallpaper> wallpapers) {
        // Wallpaper equality leaves out the favourite mark, so a feed equal to the stored rows in
        // the same order counts as unchanged, whatever the user has marked.
        if (getWallpapers().equals(wallpapers)) {
            return false;
        }
        // Collected before the delete, which would otherwise lose them.
        Set<String> favorites = new HashSet<>();
        for (Wallpaper wallpaper : getFavoriteWallpapers()) {
            favorites.add(wallpaper.getUrl());
        }
        SQLiteDatabase db = getWritableDatabase();
        // If an exception is thrown, setTransactionSuccessful is never reached, so endTransaction
        // rolls back the delete and the old rows stay.
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            for (Wallpaper wallpaper : wallpapers) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME, wallpaper.getName());
                values.put(COLUMN_AUTHOR, wallpaper.getAuthor());
                values.put(COLUMN_URL, wallpaper.getUrl());
                values.put(COLUMN_THUMB_URL, wallpaper.getThumbUrl());
                values.put(COLUMN_CATEGORY, wallpaper.getCategory());
                values.put(COLUMN_FAVORITE, favorites.contains(wallpaper.getUrl()) ? 1 : 0);
                // Example: stored A (favourite) and B with feed B, A, C gives rows B, A, C with
                // only A marked. A url repeated in the feed keeps its first row.
                db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    private List<Wallpaper> query(String selection, String[] selectionArgs) {
        List<Wallpaper> wallpapers = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table, COLUMNS, selection, selectionArgs,
                null, null, COLUMN_ID);
        try {
            while (cursor.moveToNext()) {
                wallpapers.add(new Wallpaper(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getInt(5) == 1));
            }
        } finally {
            cursor.close();
        }
        return wallpapers;
    }
}
