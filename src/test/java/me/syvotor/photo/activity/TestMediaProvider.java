/*
 * Serves media store calls from an in-memory SQLite database. insertVideo writes rows through the
 * content resolver, insert and query pick a table from the URI path, and query runs the caller's
 * projection, selection and sort order on that table unchanged.
 */
package me.syvotor.photo.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for the tests: the external video table, rows inserted by the test;
 * the internal video table and the thumbnails stay empty. Queries run as given on SQLite.
 */
public class TestMediaProvider extends ContentProvider {
    private SQLiteDatabase db;
    /** Every cursor handed out, so a test can see that the loader closed them. */
    public static final List<Cursor> cursors = new ArrayList<>();

    @Override
    public boolean onCreate() {
        // The database lives in memory, so every newly created provider starts with no rows.
        db = SQLiteDatabase.create(null);
        // Both video tables share these columns. _id as INTEGER PRIMARY KEY takes the row id, so
        // inserts need not supply it.
        String columns = "(_id INTEGER PRIMARY KEY, _data TEXT, width INTEGER, height INTEGER, date_modified INTEGER,"
                + " _size INTEGER, longitude REAL, latitude REAL, datetaken INTEGER, mime_type TEXT)";
        db.execSQL("CREATE TABLE external_video" + columns);
        db.execSQL("CREATE TABLE internal_video" + columns);
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, image_id INTEGER, video_id INTEGER, kind INTEGER)");
        return true;
    }

    /**
     * Paths ending in /video/media go to the internal table when they start with /internal and to
     * the external table otherwise. Every other URI, thumbnail queries included, goes to
     * thumbnails.
     */
    private static String table(Uri uri) {
        String path = uri.getPath();
        if (path.endsWith("/video/media")) {
            return path.startsWith("/internal") ? "internal_video" : "external_video";
        }
        return "thumbnails";
    }

    /** Adds a row to the external video table; a null path leaves _data empty. */
    public static void insertVideo(File path, long modified, int size, String mimeType) {
        ContentValues values = new ContentValues();
        if (path != null) {
            // Only the parent folders are created; the video file itself is never written.
            path.getParentFile().mkdirs();
            values.put(MediaStore.Video.Media.DATA, path.getPath());
        }
        values.put(MediaStore.Video.Media.DATE_MODIFIED, modified);
        values.put(MediaStore.Video.Media.SIZE, size);
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        // The insert goes through the resolver, which routes the external content URI back to this
        // provider's insert.
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Keeps every cursor in query order. The list is static, and nothing here clears it.
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id SQLite returns, or -1 if the insert fails, becomes the last segment of the
        // returned URI.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete and update are not supported, so any call to them throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
