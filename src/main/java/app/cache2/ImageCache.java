/*
 * Declares a URL-keyed image cache that returns a file for a URL and stores streams or bitmaps.
 */
package app.cache2;

import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;

import streams.StreamUtils;

public interface ImageCache {

    File getFile(String url);

    boolean putStream(String url, InputStream inputStream, StreamUtils.CopyListener listener);

    boolean putBitmap(String url, Bitmap bitmap);
}
