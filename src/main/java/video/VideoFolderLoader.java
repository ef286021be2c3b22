/*
 * Builds video folders, a current folder, and month and day groupings from device storage, keeping
 * everything in static fields read through getFolders and getGroups. loadVideos reads format
 * switches from shared preferences to choose MIME types. On Android 10 and later it first scans
 * the app's media directory for .mp4 files, then queries the internal and external MediaStore
 * video tables. Each accepted file becomes a PhotoItem in the ImageFolder for its directory, and
 * items in folders reporting isPhoto are also filed under their modified month and day.
 */
package video;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import storage.StoragePaths;

import util.ContextHolder;
import util.DateFormatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import me.syvotor.photo.activity.PhotoDemoActivity;
import me.syvotor.photo.bean.ImageFolder;
import me.syvotor.photo.bean.PhotoItem;

public class VideoFolderLoader {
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
  /**
   * Filled by loadVideos before scanMediaStore reads it: video/mp4 first, then any enabled extra
   * types, so one to four entries.
   */
  private static String[] mimeTypes;
  private static boolean supportAvi;
  private static boolean supportThreegp;
  private static boolean supportFlv;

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

  /**
   * loadVideos empties only folderMap, so running this first makes a scan start from empty folders
   * and groups.
   */
  public static void clearAll() {
    if (folderMap != null) folderMap.clear();
    if (folders != null) folders.clear();
    if (monthGroups != null) monthGroups.clear();
    if (dayGroups != null) dayGroups.clear();
    currentFolder = null;
  }

  /**
   * Looks up the micro-size thumbnail row for a video id and returns its file path, or null when
   * no row exists or the query throws; the cursor is closed in every case.
   */
  private static String queryThumbnailPath(int videoId) {
    String thumbnail = null;
    Cursor cursor = null;
    try {
      String[] thumbnailColumns = {
          MediaStore.Video.Thumbnails.DATA,
          MediaStore.Video.Thumbnails.VIDEO_ID};
      cursor = ContextHolder.getContext().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
          thumbnailColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=? AND " + MediaStore.Video.Thumbnails.KIND + "=?",
          new String[]{String.valueOf(videoId), String.valueOf(MediaStore.Video.Thumbnails.MICRO_KIND)}, null);
      if (null != cursor && cursor.moveToFirst()) {
        int thumbnailIndex = cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
        thumbnail = cursor.getString(thumbnailIndex);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != cursor) cursor.close();
    }
    return thumbnail;
  }

  /**
   * Takes every file in the app's media directory whose name contains .mp4 anywhere as a video,
   * all sharing one folder keyed by the directory path.
   */
  private static void scanRecordedVideos() {
    final File mediaDir = StoragePaths.getMediaDir(ContextHolder.getContext());
    final String mediaDirPath = mediaDir.getPath();
    if (mediaDir.exists()) {
      final File[] files = mediaDir.listFiles();
      for (final File file : files) {
        if (!file.getName().contains(".mp4")) {
          continue;
        }
        // With no MediaStore row, the id is -1 and the size 100 by 100; lastModified milliseconds
        // become seconds, e.g. 1600000000000 ms to 1600000000.
        final PhotoItem imgInfo = new PhotoItem(-1, file.getPath(),
            100, 100, (int) file.length(), 0, 0, 0, 0,
            (int) (file.lastModified() / 1000), file.lastModified() / 1000);
        if (!folderMap.containsKey(mediaDirPath)) {
          final ImageFolder folder = new ImageFolder();
          folder.setDir(mediaDirPath);
          folder.setFirstImagePath(file.getPath());
          folder.setCount(folder.getCount() + 1);
          final List<PhotoItem> imageList = new ArrayList<>();
          imageList.add(imgInfo);
          // Only folders reporting isPhoto feed the month and day groups and claim currentFolder
          // directly.
          if (folder.isPhoto()) {
            currentFolder = folder;
            addToMonthGroup(imgInfo);
            addToDayGroup(imgInfo);
          }
          folder.setList(imageList);
          folderMap.put(mediaDirPath, folder);
          folders.add(folder);

          // 选择第一个文件夹作为当前文件夹显示
          if (currentFolder == null || !currentFolder.isPhoto()) {
            // So currentFolder ends as the last photo folder created, or as the last folder of all
            // when none reports isPhoto.
            currentFolder = folder;
          }
        } else {
          final ImageFolder folder = folderMap.get(mediaDirPath);
          if (folder != null) {
            folder.setCount(folder.getCount() + 1);
            folder.getList().add(imgInfo);
            if (folder.isPhoto()) {
              addToMonthGroup(imgInfo);
              addToDayGroup(imgInfo);
            }
          }
        }
      }
    }
  }

  /**
   * Queries one MediaStore video table with the chosen MIME types, newest modification first, and
   * files each accepted row into folders and groups in the same way as scanRecordedVideos.
   */
  private static void scanMediaStore(Uri uri) {
    String selection = "mime_type=?";
    // Adds one placeholder per extra MIME type; e.g. avi and flv enabled give three types, so
    // three mime_type=? terms match the three selection args.
    if (mimeTypes.length == 2) {
      selection = selection + " or mime_type=?";
    } else if (mimeTypes.length == 3) {
      selection = selection + " or mime_type=? or mime_type=?";
    } else if (mimeTypes.length == 4) {
      selection = selection + " or mime_type=? or mime_type=? or mime_type=?";
    }

    String[] imgColumns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
        MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.LATITUDE,
        MediaStore.Images.Media.DATE_TAKEN};
    Cursor cursor = MediaStore.Images.Media.query(ContextHolder.getContext().getContentResolver(), uri, imgColumns,
        selection,
        mimeTypes,
        MediaStore.Images.Media.DATE_MODIFIED + " desc");
    // Rows arrive newest first, so within this query each folder list and group runs from newest
    // to oldest.
    while (cursor != null && cursor.moveToNext()) {
      int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
      // Rows under 100 KiB (102400 bytes) are skipped.
      if (size < 100 * 1024) {
        continue;
      }
      long modified = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
      // Modification times below one billion seconds, including zero or unset values, are skipped.
      if (modified < 1000 * 1000 * 1000) {
        continue;
      }
      String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
      if (TextUtils.isEmpty(path))  {
        continue;
      }
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
      int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
      int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
      // DATE_TAKEN is in milliseconds; the item keeps seconds, as it does for DATE_MODIFIED.
      int dateTaken = (int) (cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)) / 1000);
      // Unlike the other columns these use getColumnIndexOrThrow, so a missing column raises
      // IllegalArgumentException instead of giving -1.
      double longitude = cursor.getDouble(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE));
      double latitude = cursor.getDouble(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE));

      String parentName = new File(path).getParent();
      final PhotoItem imgInfo = new PhotoItem(id, path, width, height,
          size, latitude, longitude, 0, 0, dateTaken, modified);
      // One extra thumbnail query runs for each accepted row.
      imgInfo.setThumbnail(queryThumbnailPath(id));
      if (!folderMap.containsKey(parentName)) {
        final ImageFolder folder = new ImageFolder();
        folder.setDir(parentName);
        folder.setFirstImagePath(path);
        folder.setCount(folder.getCount() + 1);
        final List<PhotoItem> imageList = new ArrayList<>();
        imageList.add(imgInfo);
        if (folder.isPhoto()) {
          currentFolder = folder;
          addToMonthGroup(imgInfo);
          addToDayGroup(imgInfo);
        }
        folder.setList(imageList);
        folderMap.put(parentName, folder);
        folders.add(folder);

        // 选择第一个文件夹作为当前文件夹显示
        if (currentFolder == null || !currentFolder.isPhoto()) {
          currentFolder = folder;
        }
      } else {
        final ImageFolder folder = folderMap.get(parentName);
        if (folder != null) {
          folder.setCount(folder.getCount() + 1);
          folder.getList().add(imgInfo);
          if (folder.isPhoto()) {
            addToMonthGroup(imgInfo);
            addToDayGroup(imgInfo);
          }
        }
      }
    }
    if (cursor != null) {
      cursor.close();
    }
  }

  private static void addToDayGroup(PhotoItem info) {
    // Seconds times 1000L give the milliseconds Date expects, and the long multiply keeps values
    // like 1600000000 from overflowing int.
    String ymd = DateFormatter.formatDay(new Date(info.getModified() * 1000L));
    // LinkedHashMap keeps keys in first-seen order; the else-branch lookup is never null since
    // every key is stored with a list.
    if (!dayGroups.containsKey(ymd)) {
      List<PhotoItem> list = new ArrayList<>();
      list.add(info);
      dayGroups.put(ymd, list);
    } else {
      List<PhotoItem> list = dayGroups.get(ymd);
      if (list != null) {
        list.add(info);
      }
    }
  }

  private static void addToMonthGroup(PhotoItem info) {
    String ym = DateFormatter.formatMonth(new Date(info.getModified() * 1000L));
    if (!monthGroups.containsKey(ym)) {
      List<PhotoItem> list = new ArrayList<>();
      list.add(info);
      monthGroups.put(ym, list);
    } else {
      List<PhotoItem> list = monthGroups.get(ym);
      if (list != null) {
        list.add(info);
      }
    }
  }

  public static void loadVideos() {
    folderMap.clear();
    // MODE_MULTI_PROCESS rereads values another process may have written; each switch defaults to
    // false, leaving mp4 alone.
    final SharedPreferences prefs =
        ContextHolder.getContext().getSharedPreferences("VideoWallpaper", Context.MODE_MULTI_PROCESS);
    supportAvi = prefs.getBoolean("pref_support_format_avi", false);
    supportThreegp = prefs.getBoolean("pref_support_format_3gp", false);
    supportFlv = prefs.getBoolean("pref_support_format_flv", false);

    List<String> mimeTypeList = new ArrayList<>();
    mimeTypeList.add("video/mp4");
    if (supportAvi) {
      mimeTypeList.add("video/avi");
    }
    if (supportThreegp) {
      mimeTypeList.add("video/3gpp");
    }
    if (supportFlv) {
      mimeTypeList.add("video/x-flv");
    }
    mimeTypes = mimeTypeList.toArray(new String[0]);

    // Recorded videos are scanned first, so their folder, when present, comes before MediaStore
    // folders in the list.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      scanRecordedVideos();
    }

    // Internal then external: a directory found in both tables shares one folder, with internal
    // rows listed first.
    scanMediaStore(MediaStore.Video.Media.INTERNAL_CONTENT_URI);
    scanMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
  }
}
