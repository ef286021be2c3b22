/*
 * Record of one item whose properties are all fixed in the constructor, except thumbnail and
 * selected, which are the only mutable fields. Of the fixed properties, only path and modified
 * time can be read back.
 */
package me.syvotor.photo.bean;

/**
 * One media item as the loaders read it. Times are in seconds, as MediaStore gives them. The
 * selection flag is the only state that changes after loading.
 */
public class PhotoItem {
    private final int id;
    private final String path;
    private final int width;
    private final int height;
    private final int size;
    private final double latitude;
    private final double longitude;
    private final int orientation;
    private final int duration;
    private final int dateTaken;
    private final long modified;
    /**
     * Not a constructor argument; it stays null until setThumbnail is called.
     */
    private String thumbnail;
    /**
     * Starts false for every newly built item.
     */
    private boolean selected;

    /**
     * Positional arguments: width comes before height and latitude before longitude, so swapped
     * call sites still compile.
     */
    public PhotoItem(int id, String path, int width, int height, int size, double latitude,
                     double longitude, int orientation, int duration, int dateTaken, long modified) {
        this.id = id;
        this.path = path;
        this.width = width;
        this.height = height;
        this.size = size;
        this.latitude = latitude;
        this.longitude = longitude;
        this.orientation = orientation;
        this.duration = duration;
        this.dateTaken = dateTaken;
        this.modified = modified;
    }

    public String getPath() {
        return path;
    }

    public long getModified() {
        return modified;
    }

    /**
     * Path of a ready-made thumbnail image, or null when there is none.
     */
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only stores the flag; the setter notifies nobody, so callers have to tell any
     * SelectionListener themselves.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
