/*
 * Tracks a set of named downloaders and funnels each one's events into a single group listener,
 * tagging every event with the name the downloader was added under. loadAll attaches one shared
 * internal listener to every member, reports members whose output file already exists as complete,
 * and then starts each one. On every progress event the internal listener also re-sums bytes over
 * all members for a group total. On every completion it scans the members to decide whether the
 * whole group is done. No event is forwarded, and no group check runs, while the group listener is
 * null.
 */
package com.myapp.utils.download;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadGroup {

    /**
     * Keyed by a name the caller chooses. Adding under an existing name replaces the earlier
     * downloader, which cancelAll, loadAll and findKey then no longer reach.
     */
    protected HashMap<String, Downloader> downloaders = new HashMap<>();
    protected GroupListener listener = null;

    /**
     * One listener shared by all members. It looks up each member's name with findKey, so a
     * downloader that is not in the map is reported with a null key.
     */
    private Downloader.DownloadListener downloadListener = new Downloader.DownloadListener() {

        @Override
        public void onProgress(Downloader downloader, long downloadedBytes, long totalBytes) {
            if (DownloadGroup.this.listener != null) {

                DownloadGroup.this.listener.onProgress(
                        DownloadGroup.this.findKey(downloader),
                        downloader,
                        downloadedBytes,
                        totalBytes
                );

                // Totals are recomputed from every member's current counters on each event instead
                // of being kept as a running sum. For example, members at 30/100 and 50/200 give
                // 80 of 300.
                long groupLoaded = 0, groupSize = 0;
                for (HashMap.Entry<String, Downloader> row : downloaders.entrySet()) {
                    Downloader member = row.getValue();
                    groupLoaded += member.getDownloadedBytes();
                    groupSize += member.getTotalBytes();
                }
                DownloadGroup.this.listener.onGroupProgress(
                        DownloadGroup.this,
                        groupLoaded,
                        groupSize
                );
            }
        }

        @Override
        public void onComplete(Downloader downloader) {
            if (DownloadGroup.this.listener != null) {
                DownloadGroup.this.listener.onComplete(
                        DownloadGroup.this.findKey(downloader),
                        downloader
                );

                /* Kiem tra xem nhom downloader da xong chua ? */
                boolean isComplete = true;
                ArrayList<String> keys = new ArrayList<>();
                // Completed or skipped members count as finished and their names are collected.
                // Stopped members neither block completion nor appear in the keys. The first
                // member in any other state ends the scan, so onAllComplete is not sent.
                for (HashMap.Entry<String, Downloader> row : downloaders.entrySet()) {
                    Downloader member = row.getValue();
                    if (member.isCompleted() || member.isSkipped()) {
                        keys.add(row.getKey());
                    } else if (!member.isStopped()) {
                        isComplete = false;
                        break;
                    }
                }

                if (isComplete) {
                    DownloadGroup.this.listener.onAllComplete(
                            DownloadGroup.this,
                            keys
                    );
                }

            }
        }

        @Override
        public void onError(Downloader downloader, Throwable e) {
            if (DownloadGroup.this.listener != null) {
                DownloadGroup.this.listener.onError(
                        DownloadGroup.this.findKey(downloader),
                        downloader,
                        e
                );
            }
        }

        @Override
        public void onStart(Downloader downloader) {
            if (DownloadGroup.this.listener != null) {
                DownloadGroup.this.listener.onStart(
                        DownloadGroup.this.findKey(downloader),
                        downloader
                );
            }
        }
    };

    public DownloadGroup addDownloader(String name, Downloader downloader) {
        downloaders.put(name, downloader);
        return this;
    }

    /**
     * Cancels each member but leaves it in the map.
     */
    public DownloadGroup cancelAll() {
        for (HashMap.Entry<String, Downloader> row : downloaders.entrySet()) {
            row.getValue().cancel();
        }
        return this;
    }

    /**
     * Cancels every member before removing them, because after clear() they can no longer be
     * reached.
     */
    public DownloadGroup clearAll() {
        cancelAll();
        downloaders.clear();
        return this;
    }

    public String findKey(Downloader downloader) {
        // Compares by identity, not equals, and returns the first matching name in the map's
        // unspecified iteration order.
        for (HashMap.Entry row : downloaders.entrySet()) {
            if (row.getValue() == downloader) {
                return (String) row.getKey();
            }
        }
        return null;
    }

    public DownloadGroup setListener(GroupListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadGroup loadAll() {

        for (HashMap.Entry<String, Downloader> row : downloaders.entrySet()) {
            Downloader downloader = row.getValue();
            downloader.setListener(downloadListener);

            /* Neu tai du file ROI thi coi nhu la xong */
            File downloadedFile = downloader.getOutputFile();
            // A member whose output file already exists is reported complete here, and start() is
            // still called on it afterwards.
            if (downloadedFile != null) {
                if (downloadedFile.exists()) {
                    downloadListener.onComplete(downloader);
                }
            }

            downloader.start();
        }
        return this;
    }

    public interface GroupListener {

        void onGroupProgress(DownloadGroup downloadGroup, long downloadedBytes, long totalBytes);

        void onStart(String key, Downloader downloader);

        void onProgress(String key, Downloader downloader, long downloadedBytes, long totalBytes);

        void onComplete(String key, Downloader downloader);

        void onAllComplete(DownloadGroup downloadGroup, ArrayList<String> keys);

        void onError(String key, Downloader downloader, Throwable error);
    }
}
