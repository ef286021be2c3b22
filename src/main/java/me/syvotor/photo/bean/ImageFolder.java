/*
 * Mutable holder filled in through setters. count is stored separately from list and is never
 * derived from it.
 */
package me.syvotor.photo.bean;

import java.util.List;

/**
 * A directory of media items: its path, the path of its first (newest) item, and its items.
 */
public class ImageFolder {
    private String dir;
    /**
     * Has only a setter; it is read only by isPhoto.
     */
    private String firstImagePath;
    /**
     * Kept apart from the list's size; isPhoto reads this value, not the list.
     */
    private int count;
    private List<PhotoItem> list;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<PhotoItem> getList() {
        return list;
    }

    public void setList(List<PhotoItem> list) {
        this.list = list;
    }

    /**
     * True once the folder holds an item and has the path of its first one, so it can be shown.
     */
    public boolean isPhoto() {
        // For example, count 3 with firstImagePath still null returns false, and count 0 with a
        // path also returns false.
        return count > 0 && firstImagePath != null;
    }
}
