/*
 * Callbacks through which a loader hands over its finished results, either as ordered date groups
 * or as a folder list.
 */
package data;

import java.util.LinkedHashMap;
import java.util.List;

import me.syvotor.photo.bean.ImageFolder;
import me.syvotor.photo.bean.PhotoItem;

/**
 * Receives loaded media on the main thread: date groups (key to photos, in display order) or the
 * folders.
 */
public interface PhotoDataListener {
    /**
     * A LinkedHashMap keeps the key order all the way to the adapter, whose sections follow it.
     */
    void onPhotoMapReady(LinkedHashMap<String, List<PhotoItem>> groups);

    void onFolderListReady(List<ImageFolder> folders);
}
