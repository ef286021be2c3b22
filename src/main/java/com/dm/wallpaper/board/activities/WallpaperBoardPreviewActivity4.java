/*
 * Previews a three-layer parallax wallpaper whose layer URLs arrive joined by "###" in one "url"
 * string. It fetches any layer file not yet stored, then lets the user apply the set as a live
 * wallpaper. onCreate splits the string, looks up the matching Wallpaper, and either shows the
 * stored files or queues the missing ones in a DownloadGroup. The group's listener feeds the
 * download bar, calls showLayers once all queued files finish, and shows the error dialog at most
 * once. Each local path is the wallpaper's folder under the parallax directory plus a
 * buildLayerFileName name, so wallpaperItem must be set before any path is built.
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

import databases.VipCacheCleaner;

public class WallpaperBoardPreviewActivity4 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate; these views are null before that call.
     */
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
     * Found from the full joined URL string; its directory name places every layer file, and the
     * permission handler hands it to the downloader.
     */
    private Wallpaper wallpaperItem;
    /**
     * Split out of the "###" string in onCreate; each URL sets both the download source and the
     * local file's extension.
     */
    private String layer1Url, layer2Url, layer3Url;

    private Handler uiHandler;
    private Runnable hideRunnable;

    /**
     * Set after the first listener error, so a group where several layers fail opens one dialog,
     * not one per layer.
     */
    private boolean errorShown = false;

    // Download queue and index
    private DownloadGroup downloadQueue = new DownloadGroup();
    private int queueIndex = 0;

    /**
     * True only when all three layer files already sit in the wallpaper directory; it decides
     * between showing and downloading, and gates the set button. It expects all three URLs to be
     * set.
     */
    private boolean layersExist() {
        File layer1 = layer1Url != null ? new File(getWallpaperDir(), buildLayerFileName(layer1Url, "layer1")) : null;
        File layer2 = layer2Url != null ? new File(getWallpaperDir(), buildLayerFileName(layer2Url, "layer2")) : null;
        File layer3 = layer3Url != null ? new File(getWallpaperDir(), buildLayerFileName(layer3Url, "layer3")) : null;
        return layer1.exists() && layer2.exists() && layer3.exists();
    }

    /**
     * Keeps only the URL's extension under a fixed prefix, so a layer's local name does not depend
     * on the remote name. Example: "a/b/sky.png" with "layer1" gives name "sky.png", ext ".png",
     * result "layer1.png".
     */
    private String buildLayerFileName(String url, String prefix) {
        // With no "/" in the URL, lastIndexOf gives -1, the start index is 0, and the whole string
        // is kept.
        String name = url.substring(url.lastIndexOf("/")+1);
        // The last segment needs a dot; without one lastIndexOf is -1 and substring throws
        // StringIndexOutOfBoundsException.
        String ext = name.substring(name.lastIndexOf("."));
        return prefix + ext;
    }

    /**
     * Reads wallpaperItem, so it needs the lookup in onCreate to have run and returned an item
     * before the first call.
     */
    private File getWallpaperDir() {
        return new File(DirectoryHelper.getParallaxDir(getBaseContext()).getPath()
                + File.separator
                + wallpaperItem.getDirName());
    }

    @Override
    public void onBackPressed() {
        // Removing the pending callback keeps the hide task from running after the screen is left;
        // both fields are checked because either may be unset.
        if ((uiHandler != null) && (hideRunnable != null)) {
            uiHandler.removeCallbacks(hideRunnable);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views pick it
        // up.
        setTheme(AppPrefs.get(this).isDarkTheme() ?
                StyleIds.WallpaperThemeDark :
                StyleIds.WallpaperTheme);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_wallpaper_preview4);
        // Binding needs the inflated layout, so it must follow setContentView; the bound spinner
        // is used on the next line.
        ButterKnife.bind(this);
        mProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#CCFFFFFF"),android.graphics.PorterDuff.Mode.SRC_IN);
        mProgress.setVisibility(View.VISIBLE);

        // Extras are read after the saved state, so an intent extra wins; a Bundle without "url"
        // yields null, which the check further down handles.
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
            public void onClick(View v) { finish(); }
        });

        Button button = findViewById(ResourceIds.button_set_wallpaper);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at tap time, so the wallpaper is applied only when all three files
                // exist; otherwise the tap does nothing.
                if (layersExist()) {
                    // Paths are built the same way as in showLayers, so the helper gets the files
                    // that were displayed.
                    String layer1 = getWallpaperDir() + File.separator + buildLayerFileName(layer1Url, "layer1");
                    String layer2 = getWallpaperDir() + File.separator + buildLayerFileName(layer2Url, "layer2");
                    String layer3 = getWallpaperDir() + File.separator + buildLayerFileName(layer3Url, "layer3");
                    applyWallpaper(layer1, layer2, layer3);
                    finish();
                }
            }
        });

        // Setup parallax
        mLayerWallpaper1.setMargins(300, 400);
        // Layer 2 uses the negated horizontal multiplier of layer 1 with the same vertical one;
        // all three share the 300/400 margins.
        mLayerWallpaper1.setMultipliers(1.5f, 4);
        mLayerWallpaper2.setMargins(300, 400);
        mLayerWallpaper2.setMultipliers(-1.5f, 4);
        mLayerWallpaper3.setMargins(300, 400);
        mLayerWallpaper3.setMultipliers(1f, 1.2f);

        // INVISIBLE keeps the button's layout space; showLayers reveals it.
        button.setVisibility(View.INVISIBLE);
        // The listener is attached before startDownloads queues anything, so it exists before any
        // group callback.
        setQueueListener();
        if (url != null && !url.isEmpty()) {
            // Expects at least three parts: "a/1.png###a/2.png###a/3.jpg" gives three URLs. The
            // lookup below uses the whole joined string.
            String[] urls = url.split("###");
            layer1Url = urls[0];
            layer2Url = urls[1];
            layer3Url = urls[2];
            wallpaperItem = VipCacheCleaner.getInstance(this).getWallpaperByUrl(url);
            // If directory exists with all layers, show them
            if (layersExist()) {
                showLayers();
            } else {
                startDownloads();
            }
        }
        // Runs on every create, whether or not a URL was given.
        WallpaperBoardActivity4.showInterstitial(this);
    }

    private void setQueueListener() {
        downloadQueue.setListener(new DownloadGroup.GroupListener() {
            @Override
            public void onGroupProgress(DownloadGroup group, long progress, long total) {
                // The first progress report makes the bar visible; the long values are narrowed to
                // int for it.
                mProgressBarDownload.setVisibility(View.VISIBLE);
                mProgressBarDownload.setMax((int) total);
                mProgressBarDownload.setProgress((int) progress);
            }
            @Override
            public void onStart(String tag, Downloader downloader) {}
            @Override
            public void onProgress(String tag, Downloader downloader, long progress, long total) {}
            @Override
            public void onComplete(String tag, Downloader downloader) {
            }
            @Override
            public void onAllComplete(DownloadGroup group, ArrayList<String> completedKeys) {
                // Runs once the group reports every queued file done, replacing the spinner with
                // the three previews.
                showLayers();
            }

            @Override
            public void onError(String tag, Downloader downloader, Throwable e) {
                // isFinishing keeps a dialog from opening on a closing activity, and errorShown
                // limits it to one per screen.
                if (!isFinishing() && !errorShown) {
                    showDownloadError();
                    errorShown = true;
                }
            }
        });
    }

    /**
     * Queues only layers whose file is missing, each keyed by its file path, so stored layers are
     * not fetched again.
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
     * Reveals the set button and hides both progress views, then loads each layer from its local
     * file URI.
     */
    private void showLayers() {
        Button button = findViewById(ResourceIds.button_set_wallpaper);
        button.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        findViewById(ResourceIds.progress_parent).setVisibility(View.GONE);
        mLayerWallpaper1.setImageURI(Uri.fromFile(new File(getWallpaperDir(), buildLayerFileName(layer1Url, "layer1"))));
        mLayerWallpaper2.setImageURI(Uri.fromFile(new File(getWallpaperDir(), buildLayerFileName(layer2Url, "layer2"))));
        mLayerWallpaper3.setImageURI(Uri.fromFile(new File(getWallpaperDir(), buildLayerFileName(layer3Url, "layer3"))));
    }

    private void applyWallpaper(String layer1, String layer2, String layer3) {
        // Resets the helper's shared timestamp before passing the three absolute paths.
        LiveWallpaperHelper.lastUpdateTime = 0L;
        LiveWallpaperHelper.setLayers(this, layer1, layer2, layer3);
    }

    @Override
    protected void onDestroy() {
        // Hands orientation control back to the user when the preference locks it.
        if (AppPrefs.get(this).isOrientationLocked()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        WallpaperBoardApplication.previewClosed = true;
        // Stops the layer downloads still running; a cancelled one reports nothing more.
        downloadQueue.clearAll();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionCodes.STORAGE) {
            // An empty result array, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                WallpaperDownloader.prepare(this).wallpaper(wallpaperItem).start();
                // Favourites load on the shared thread pool only when the preference says they are
                // not loaded yet.
                if(!AppPrefs.get(this).isFavoritesLoaded()){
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
        // Skipped when no wallpaper was found; "resumed" is written either way. onCreate uses this
        // "url" only when the intent carries no extras.
        if (wallpaperItem != null)
            outState.putString("url", wallpaperItem.getUrl());
        outState.putBoolean("resumed", true);
        super.onSaveInstanceState(outState);
    }

    private void showDownloadError() {
        // Non-cancelable dialog whose OK button finishes the activity; any exception from building
        // or showing it is printed and dropped, leaving the screen open.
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
}
