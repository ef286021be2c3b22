/*
 * Previews a parallax wallpaper of one to three layers whose URLs arrive joined by "###", storing
 * them under the 3D folder in a directory named by the wallpaper, then lets the user apply them as
 * a live wallpaper. onCreate splits the string, fetches the Wallpaper from WallpaperDatabase, and
 * shows the layers at once if the first layer file exists; otherwise it queues every missing file
 * in a DownloadGroup. The listener logs each event, drives the download bar, shows the layers when
 * the queue finishes and raises the error dialog. Layers without a URL have their views hidden and
 * reach the helper as null.
 */
package com.dm.wallpaper.board.activities;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.dialogs.DialogFactory;

import helpers.DirectoryHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import items.Wallpaper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.irimiaionut.parallaxImageView.ParallaxImageView;
import com.dm.wallpaper.board.applications.WallpaperBoardApplication;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.myapp.utils.download.DownloadGroup;
import com.myapp.utils.download.Downloader;
import com.myapp.utils.download.FileStorage;

import preferences.AppPrefs;

import tasks.FavoritesLoader;

import downloads.WallpaperDownloader;

import java.io.File;
import java.util.ArrayList;

import livewallpaper.LiveWallpaperHelper;

import permissions.PermissionCodes;

import resources.ColorIds;
import resources.LayoutIds;
import resources.ResourceIds;
import resources.StringIds;
import resources.StyleIds;

import databases.WallpaperDatabase;

public class WallpaperBoardPreviewActivityFor3D extends AppCompatActivity implements View.OnClickListener {

    @BindView(3700)
    ProgressBar mProgress;
    @BindView(3410)
    ImageView mBack;
    @BindView(3540)
    ParallaxImageView mLayerWallpaper1;
    @BindView(3541)
    ParallaxImageView mLayerWallpaper2;
    @BindView(3542)
    ParallaxImageView mLayerWallpaper3;
    @BindView(3701)
    ProgressBar mProgressBarDownload;

    /**
     * Looked up from the full joined URL string; its directory name places every layer file, so it
     * must be set before any path is built.
     */
    private Wallpaper wallpaperItem;
    /**
     * layer1Url is set whenever a non-empty URL arrives; layer2Url and layer3Url stay null when
     * the string has fewer parts.
     */
    private String layer1Url, layer2Url, layer3Url;

    private Handler uiHandler;
    private Runnable hideRunnable;
    // Download queue and index
    private DownloadGroup downloadQueue = new DownloadGroup();
    private int queueIndex = 0;

    /**
     * Keeps only the URL's extension under the prefix: "x/depth.jpg" with "layer2" gives
     * "depth.jpg", then ".jpg", then "layer2.jpg". The last segment must contain a dot, or
     * substring(-1) throws.
     */
    private String buildLayerFileName(String url, String prefix) {
        String name = url.substring(url.lastIndexOf("/") + 1);
        String ext = name.substring(name.lastIndexOf("."));
        return prefix + ext;
    }

    /**
     * Same layout as the parallax preview, but rooted in the 3D directory; reads wallpaperItem, so
     * it needs the lookup in onCreate first.
     */
    private File getWallpaperDir() {
        return new File(DirectoryHelper.get3dDir(getBaseContext()).getPath()
                + File.separator
                + wallpaperItem.getDirName());
    }

    @Override
    public void onBackPressed() {
        // Cancels a pending hide callback, when both fields are set, before the default back
        // handling.
        if ((uiHandler != null) && (hideRunnable != null)) {
            uiHandler.removeCallbacks(hideRunnable);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only a view whose id is ResourceIds.back triggers back handling; other clicks are
        // ignored.
        if (view.getId() == ResourceIds.back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // use it.
        setTheme(AppPrefs.get(this).isDarkTheme() ?
                StyleIds.WallpaperThemeDark :
                StyleIds.WallpaperTheme);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_wallpaper_preview4);
        // Must follow setContentView because the bound views come from the inflated layout.
        ButterKnife.bind(this);
        mProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#CCFFFFFF"), android.graphics.PorterDuff.Mode.SRC_IN);
        mProgress.setVisibility(View.VISIBLE);

        // A "url" intent extra overrides the saved one; a Bundle without the key yields null,
        // which the check further down handles.
        String url = "";
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url");
        }

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button button = findViewById(ResourceIds.button_set_wallpaper);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first layer file is checked. A layer without a URL goes to the helper
                // as null.
                if (layer1Exists()) {
                    // Layer 1's path is always built because layer1Exists just confirmed its file.
                    String layer1 = getWallpaperDir() + File.separator + buildLayerFileName(layer1Url, "layer1");
                    String layer2 = layer2Url != null ? getWallpaperDir() + File.separator + buildLayerFileName(layer2Url, "layer2") : null;
                    String layer3 = layer3Url != null ? getWallpaperDir() + File.separator + buildLayerFileName(layer3Url, "layer3") : null;
                    applyWallpaper(layer1, layer2, layer3);
                    finish();
                }
            }
        });

        // Setup parallax
        mLayerWallpaper1.setMargins(300, 400);
        mLayerWallpaper1.setMultipliers(1.5f, 4);
        mLayerWallpaper2.setMargins(300, 400);
        // Unlike the parallax preview, layer 2 gets negative factors on both axes; all three
        // layers share the 300/400 margins.
        mLayerWallpaper2.setMultipliers(-1.5f, -1.7f);
        mLayerWallpaper3.setMargins(300, 400);
        mLayerWallpaper3.setMultipliers(1f, 1.2f);

        // Stays INVISIBLE, keeping its layout space, until showLayers reveals it.
        button.setVisibility(View.INVISIBLE);
        // Attached before any download is queued, so every group callback has a listener.
        setQueueListener();
        if (url != null && !url.isEmpty()) {
            // "a.png###b.png" sets layer2Url to "b.png" and leaves layer3Url null; a lone "a.png"
            // leaves both null.
            String[] urls = url.split("###");
            layer1Url = urls[0];
            if (urls.length > 1) {
                layer2Url = urls[1];
                layer3Url = urls.length > 2 ? urls[2] : null;
            }
            wallpaperItem = WallpaperDatabase.getInstance(this).getWallpaperByUrl(url);
            // If the first layer is already downloaded, show the layers
            if (layer1Exists()) {
                // Whether layer1's file is present alone decides if any download starts.
                showLayers();
            } else {
                startDownloads();
            }
        }
        // Runs on every create, with or without a URL.
        WallpaperBoardActivity4.showInterstitial(this);
    }

    private void setQueueListener() {
        downloadQueue.setListener(new DownloadGroup.GroupListener() {
            @Override
            public void onGroupProgress(DownloadGroup group, long progress, long total) {
                // Prints a marker to standard output on each report, then shows the bar and
                // narrows the long values to int for it.
                System.out.println("QueueProgress------------------");
                mProgressBarDownload.setVisibility(View.VISIBLE);
                mProgressBarDownload.setMax((int) total);
                mProgressBarDownload.setProgress((int) progress);
            }

            @Override
            public void onStart(String tag, Downloader downloader) {
                System.out.println("DownloadCanceled------------------");
            }

            @Override
            public void onProgress(String tag, Downloader downloader, long progress, long total) {
                System.out.println("DownloadProgress------------------");
            }

            @Override
            public void onComplete(String tag, Downloader downloader) {
                System.out.println("Downloaded------------------");
            }

            @Override
            public void onAllComplete(DownloadGroup group, ArrayList<String> completedKeys) {
                // Fires once the whole queue finishes; only then do the previews replace the
                // spinner.
                System.out.println("QueueDownloaded------------------");
                showLayers();
            }

            @Override
            public void onError(String tag, Downloader downloader, Throwable e) {
                // No once-only flag here: every reported error calls showDownloadError, so each
                // failing layer opens its own dialog.
                System.out.println("DownloadError------------------" + e.getMessage());
                showDownloadError();
            }
        });
    }

    /**
     * Skips layers without a URL and files already on disk; each queued downloader is keyed by its
     * target path.
     */
    private void startDownloads() {
        if (layer1Url != null) {
            FileStorage layer1file = new FileStorage(getWallpaperDir(), buildLayerFileName(layer1Url, "layer1"));
            if (!layer1file.exists()) {
                Downloader downloader1 = new Downloader(layer1Url, layer1file);
                downloadQueue.addDownloader(layer1file.getPath(), downloader1);
            }
        }
        if (layer2Url != null) {
            FileStorage layer2file = new FileStorage(getWallpaperDir(), buildLayerFileName(layer2Url, "layer2"));
            if (!layer2file.exists()) {
                Downloader downloader2 = new Downloader(layer2Url, layer2file);
                downloadQueue.addDownloader(layer2file.getPath(), downloader2);
            }
        }

        if (layer3Url != null) {
            FileStorage layer3file = new FileStorage(getWallpaperDir(), buildLayerFileName(layer3Url, "layer3"));
            if (!layer3file.exists()) {
                Downloader downloader3 = new Downloader(layer3Url, layer3file);
                downloadQueue.addDownloader(layer3file.getPath(), downloader3);
            }
        }
        // A failure to start the group is printed and shown as a failed download.
        try {
            downloadQueue.loadAll();
        } catch (Exception e) {
            e.printStackTrace();
            showDownloadError();
        }
    }

    /**
     * Reveals the set button, hides both progress views, loads layer 1, and hides the view of any
     * layer with no URL instead of loading it.
     */
    private void showLayers() {
        Button button = findViewById(ResourceIds.button_set_wallpaper);
        button.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        findViewById(ResourceIds.progress_parent).setVisibility(View.GONE);
        mLayerWallpaper1.setImageURI(Uri.fromFile(new File(getWallpaperDir(), buildLayerFileName(layer1Url, "layer1"))));
        if (layer2Url != null) {
            mLayerWallpaper2.setImageURI(Uri.fromFile(new File(getWallpaperDir(), buildLayerFileName(layer2Url, "layer2"))));
        } else {
            mLayerWallpaper2.setVisibility(View.GONE);
        }
        if (layer3Url != null) {
            mLayerWallpaper3.setImageURI(Uri.fromFile(new File(getWallpaperDir(), buildLayerFileName(layer3Url, "layer3"))));
        } else {
            mLayerWallpaper3.setVisibility(View.GONE);
        }
    }

    private void applyWallpaper(String layer1, String layer2, String layer3) {
        // Zeroes the shared timestamp before passing the layer paths.
        LiveWallpaperHelper.lastUpdateTime = 0L;
        LiveWallpaperHelper.setLayers(this, layer1, layer2, layer3);
    }

    @Override
    protected void onDestroy() {
        // Returns orientation control to the user when the preference locks it.
        if (AppPrefs.get(this).isOrientationLocked()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        // Static flag that lets other code see that the preview has closed.
        WallpaperBoardApplication.previewClosed = true;
        // Stops the layer downloads still running; a cancelled one reports nothing more.
        downloadQueue.clearAll();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionCodes.STORAGE) {
            // An empty result array, as when the request is interrupted, falls to the denial
            // toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Starts the download of the looked-up wallpaper; this needs wallpaperItem from
                // onCreate.
                WallpaperDownloader.prepare(this).wallpaper(wallpaperItem).start();
                // Favourites load on the shared thread pool only when the preference says they are
                // not loaded yet.
                if (!AppPrefs.get(this).isFavoritesLoaded()) {
                    FavoritesLoader.with(this).start(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                Toast.makeText(this,
                        StringIds.permission_storage_denied,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes nothing under "url" when the lookup found no wallpaper; onCreate reads this value
        // back only when the intent has no extras.
        if (wallpaperItem != null)
            outState.putString("url", wallpaperItem.getUrl());
        outState.putBoolean("resumed", true);
        super.onSaveInstanceState(outState);
    }

    private void showDownloadError() {
        // Non-cancelable dialog whose OK finishes the activity; any exception while building or
        // showing it is printed and the screen stays open.
        try {
            new DialogFactory.Builder(this)
                    .setTitle(StringIds.wallpaper_download_failed)
                    .setDescription(StringIds.connection_failed)
                    .setStyle(Style.HEADER_WITH_TITLE)
                    .setHeaderColor(ColorIds.colorPrimary)
                    .setPositiveText(android.R.string.ok)
                    .withDialogAnimation(true)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    })
                    .setAutoDismiss(true)
                    .setCancelable(false)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the first layer file; expects layer1Url to be set, which onCreate does before
     * calling this.
     */
    private boolean layer1Exists() {
        File layer1 = layer1Url != null ? new File(getWallpaperDir(), buildLayerFileName(layer1Url, "layer1")) : null;
        return layer1.exists();
    }
}
