/*
 * Static store for an image folder list, a current folder, and photo items grouped by month and by
 * day in insertion-ordered maps. Nothing here fills them; the getters return the live collections,
 * and clear empties them all and resets the current folder.
 */
package video;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import me.syvotor.photo.activity.PhotoDemoActivity;
import me.syvotor.photo.bean.ImageFolder;
import me.syvotor.photo.bean.PhotoItem;

public class FolderCache {
  private static HashMap<String, ImageFolder> folderMap =
      new HashMap<String, ImageFolder>();
  public static ImageFolder currentFolder;

  private static LinkedHashMap<String, List<PhotoItem>> monthGroups
      = new LinkedHashMap<>();
  private static LinkedHashMap<String, List<PhotoItem>> dayGroups
      = new LinkedHashMap<>();
  private static List<ImageFolder> folders = new ArrayList<>();
  private static final SimpleDateFormat monthFormat =
      new SimpleDateFormat("yyyy年MM月");
  private static final SimpleDateFormat dayFormat =
      new SimpleDateFormat("yyyy年MM月dd日");

  public static List<ImageFolder> getFolders() {
    return folders;
  }

  /**
   * Any view type other than DAY gets the month grouping.
   */
  public static LinkedHashMap<String, List<PhotoItem>> getGroups(PhotoDemoActivity.ViewType type) {
    switch (type) {
      case DAY:
        return dayGroups;
      default:
        return monthGroups;
    }
  }

  public static void clear() {
    // Each field is assigned at declaration and never reassigned in this class, so these null
    // checks cannot fire.
    if (folderMap != null) folderMap.clear();
    if (folders != null) folders.clear();
    if (monthGroups != null) monthGroups.clear();
    if (dayGroups != null) dayGroups.clear();
    currentFolder = null;
  }
}
