/*
 * A caller builds it with a url and a file, sets a listener and calls start, which either reports
 * a skip for an existing file or runs download on a daemon thread. The worker streams into a
 * FileStorage temp file, renames it to the output and posts events; counters and flags are
 * volatile so any thread can read them. Every event passes through post, which drops it once
 * cancel has set stopped, even if it was queued before.
 */
package com.myapp.utils.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one url into one file on a background thread. The bytes go to a temp file beside the
 * output file, which takes the output name only once the download is whole, so an existing
 * output file is always a finished one. Every listener call comes on the main thread.
 */
public class Downloader {

    private static final int BUFFER_SIZE = 8192;

    private final String url;
    private final File outputFile;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Read only inside posted events, so always on the main thread.
     */
    private DownloadListener listener;

    private volatile long downloadedBytes;
    private volatile long totalBytes;
    private volatile boolean started;
    private volatile boolean stopped;
    // Set on the main thread just before onComplete, so listeners see the states change in the
    // order of their events.
    private volatile boolean completed;
    private volatile boolean skipped;

    public Downloader(String url, File out) {
        this.url = url;
        this.outputFile = out;
    }

    public Downloader setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts once. An output file that already exists is not fetched again: the download counts
     * as skipped and reports onComplete.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (outputFile.exists()) {
            // Both sizes are set to the file's length, so a 5000-byte file reads 5000 of 5000; no
            // onStart or onProgress comes.
            totalBytes = downloadedBytes = outputFile.length();
            // Posted rather than called, so onComplete arrives after start returns even when start
            // runs on the main thread.
            post(new Runnable() {
                @Override
                public void run() {
                    skipped = true;
                    if (listener != null) {
                        listener.onComplete(Downloader.this);
                    }
                }
            });
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "Downloader");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Stops the download; the part already fetched is deleted and no more events are reported.
     */
    public void cancel() {
        // The loop checks this before each read, so at most the read in progress finishes.
        // Cancelling before start still lets download connect, skip the loop and delete the empty
        // temp file; cancelling after the rename leaves the finished file in place.
        stopped = true;
    }

    private void download() {
        File tempFile = null;
        try {
            // Posted before connecting, so a failed connection still sends onStart ahead of
            // onError.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart(Downloader.this);
                    }
                }
            });
            URLConnection connection = new URL(url).openConnection();
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                // Any status of 400 or above becomes an IOException, and with it onError; only
                // HTTP connections are checked.
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
            }
            // getContentLength gives -1 when the size is unknown; the max turns that into 0.
            totalBytes = Math.max(connection.getContentLength(), 0);
            tempFile = new FileStorage(outputFile).createTempFile();
            try (InputStream input = connection.getInputStream();
                 OutputStream output = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                while (!stopped && (count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                    downloadedBytes += count;
                    // Copied per chunk so each event reports the counts at its own chunk, not
                    // values from later reads.
                    final long loaded = downloadedBytes;
                    final long total = totalBytes;
                    // One event per read of at most 8192 bytes, so a 1 MB body gives at least 128
                    // of them.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onProgress(Downloader.this, loaded, total);
                            }
                        }
                    });
                }
            }
            if (stopped) {
                tempFile.delete();
                return;
            }
            if (totalBytes == 0) {
                // With no announced size the total becomes the bytes read, e.g. 0 becomes 250000
                // after 250000 bytes.
                totalBytes = downloadedBytes;
            }
            // renameTo reports failure by returning false; throwing here sends it through the
            // catch, which deletes the temp file.
            if (!tempFile.renameTo(outputFile)) {
                throw new IOException("Cannot move the download to " + outputFile);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    completed = true;
                    if (listener != null) {
                        listener.onComplete(Downloader.this);
                    }
                }
            });
        } catch (final Exception e) {
            // tempFile is null when the failure came before it was made, e.g. a malformed url or
            // an HTTP error status.
            if (tempFile != null) {
                tempFile.delete();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(Downloader.this, e);
                    }
                }
            });
        }
    }

    // Runs the event on the main thread unless the download was cancelled by then
    private void post(final Runnable event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the event runs, not when it is posted, so events queued before
                // cancel are dropped too.
                if (!stopped) {
                    event.run();
                }
            }
        });
    }

    public File getOutputFile() {
        return outputFile;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * The size the server announced; 0 until then, or until the end if it announced none.
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * false for a skipped download, which sets skipped instead.
     */
    public boolean isCompleted() {
        return completed;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Without cancel the order is onStart, any number of onProgress, then one of onComplete or
     * onError; a skip sends only onComplete.
     */
    public interface DownloadListener {

        void onStart(Downloader downloader);

        void onProgress(Downloader downloader, long downloadedBytes, long totalBytes);

        void onComplete(Downloader downloader);

        void onError(Downloader downloader, Throwable e);
    }
}
