/*
 * Shows a full-screen preview of a video wallpaper looked up by url, downloading the file first
 * when it is not on disk, and then lets the user apply it as the live wallpaper with audio,
 * scaling and double-tap options. onCreate wires every listener and installs the download listener
 * through startDownload before calling loadWallpaper. loadWallpaper either plays the existing file
 * or queues a download whose completion calls showVideoPreview. The mediaPlayer field is only
 * filled once the VideoView has prepared, so the switch handlers leave the player alone until
 * then. For non-pro users the double-tap option stays locked until a rewarded ad sets
 * rewardGranted to 1; adCallback, rewardListener and loadRewardedAd load, show and reload that ad.
 */
package com.dm.wallpaper.board.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dm.wallpaper.board.R;
import com.dm.wallpaper.board.applications.WallpaperBoardApplication;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.myapp.utils.download.Downloader;
import com.myapp.utils.download.DownloadGroup;
import com.myapp.utils.download.FileStorage;

import databases.WallpaperDatabase2;
import app.dialogs.DialogFactory;
import downloads.WallpaperDownloader;
import helpers.WallpaperFileHelper;
import items.Wallpaper;
import permissions.PermissionCodes;
import preferences.AppPrefs;
import tasks.FavoritesLoader;
import app.wallpaper.VideoWallpaperController;

import java.io.File;
import java.util.ArrayList;

public class WallpaperBoardPreviewActivity2 extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.view_video)
    VideoView mImageView;

    @BindView(R.id.progress)
    ProgressBar mProgress;

    @BindView(R.id.progress_bar_download)
    ProgressBar mProgressBarDownload;

    @BindView(R.id.btn_back)
    ImageView mBack;

    /**
     * Set in onPrepared and null before the first prepare, so the volume, scale and ad-pause code
     * all guard against null.
     */
    private MediaPlayer mediaPlayer;
    private Wallpaper wallpaper;
    /**
     * "1" stands for scale-to-fit and "2" for scale-to-fit-with-cropping, as the scale switch sets
     * it; the string is passed unchanged to applyWallpaper.
     */
    private String scalingMode = "1";

    /**
     * One group per activity, keyed by storage path; onDestroy cancels and clears it.
     */
    private DownloadGroup downloader = new DownloadGroup();
    private Handler hideHandler;
    private Runnable hideRunnable;
    // admob - video wallpaper ad
    private int rewardGranted = 0;
    /**
     * True only while RewardedAd.load is in flight; both load callbacks clear it.
     */
    boolean adLoading;
    private View rewardAdButton;
    /**
     * Non-null only between a successful load and the ad being dismissed or failing to show; the
     * dialog and the double-tap row test it before offering the ad.
     */
    private RewardedAd rewardedAd;
    /**
     * A dismissed ad cannot be shown again, so it is dropped and a fresh one is requested at once
     * for the next offer.
     */
    private FullScreenContentCallback adCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            rewardedAd = null;
            loadRewardedAd();
            // Through the view, which reopens the player if its surface went meanwhile.
            mImageView.start();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            Log.d("WallPreview2", "onAdFailedToShowFullScreenContent");
            rewardedAd = null;
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Log.d("WallPreview2", "onAdShowedFullScreenContent");
            // Playback is paused while the ad covers the screen; mediaPlayer can still be null if
            // the video has not prepared yet.
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    };
    private OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            Toast.makeText(WallpaperBoardPreviewActivity2.this, R.string.ad_reward_got, Toast.LENGTH_LONG).show();
            // The flag is set before enableDoubleClickPause so the row click handler and a later
            // onAdLoaded both see the reward as granted.
            rewardGranted = 1;
            enableDoubleClickPause();
        }
    };

    /**
     * Reads the "VideoWallpaper" preferences in multi-process mode, default false;
     * setDoubleTapStartStopVideo writes the same key.
     */
    private boolean isDoubleTapStartStopVideo() {
        SharedPreferences prefs = getSharedPreferences("VideoWallpaper", MODE_MULTI_PROCESS);
        return prefs.getBoolean("pref_double_tap_start_stop_video", false);
    }

    private boolean isAudioEnabled() {
        SharedPreferences prefs = getSharedPreferences("VideoWallpaper", MODE_MULTI_PROCESS);
        return prefs.getBoolean("pref_turn_on_audio", false);
    }

    /**
     * Only installs the listener and starts nothing; it must run before loadWallpaper queues a
     * downloader so progress, completion and errors reach the UI. The per-file callbacks are
     * empty; only group-level events are handled.
     */
    private void startDownload() {
        downloader.setListener(new DownloadGroup.GroupListener() {
            @Override
            public void onStart(String key, Downloader downloader) {

            }

            @Override
            public void onProgress(String key, Downloader downloader, long downloaded, long total) {

            }

            @Override
            public void onComplete(String key, Downloader downloader) {

            }

            @Override
            public void onGroupProgress(DownloadGroup group, long downloaded, long total) {
                mProgressBarDownload.setVisibility(View.VISIBLE);
                // The bar takes ints, so the byte counts are cast; for a 3,000,000-byte file half
                // done, max is 3000000 and progress 1500000.
                mProgressBarDownload.setMax((int) total);
                mProgressBarDownload.setProgress((int) downloaded);
            }

            @Override
            public void onAllComplete(DownloadGroup group, ArrayList<String> paths) {
                // The returned paths are ignored; showVideoPreview finds the file again through
                // WallpaperFileHelper.
                showVideoPreview();
            }

            @Override
            public void onError(String key, Downloader downloader, Throwable error) {
                showDownloadFailedDialog();
            }
        });
    }

    /**
     * Hides the spinners and points the VideoView at the downloaded file; playback itself starts
     * in onPrepared. If no file is found, the spinners are hidden and nothing else is shown.
     */
    private void showVideoPreview() {
        mProgress.setVisibility(View.GONE);
        findViewById(R.id.progress_parent).setVisibility(View.GONE);

        File file = WallpaperFileHelper.getDownloadedFile(WallpaperBoardPreviewActivity2.this, wallpaper);

        if (file != null) {
            try {
                mImageView.setVideoURI(Uri.fromFile(file));
                findViewById(R.id.setting_wallpaper_parent).setVisibility(View.VISIBLE);
                findViewById(R.id.button_set_wallpaper).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The url is a lookup key into WallpaperDatabase2. If it is unknown, the activity closes. An
     * existing file at the expected path is played directly. Otherwise one downloader is queued,
     * keyed by its storage path, and the listener from startDownload takes over.
     */
    private void loadWallpaper(String url) {
        this.wallpaper = WallpaperDatabase2.getInstance(this).getWallpaperByUrl(url);
        if (wallpaper == null) {
            finish();
            return;
        }

        FileStorage storage = new FileStorage(WallpaperFileHelper.getDownloadDirectory(this),
                WallpaperFileHelper.getFileName(wallpaper));
        if (!storage.exists()) {
            Downloader task = new Downloader(wallpaper.getUrl(), storage);
            downloader.addDownloader(storage.getPath(), task);
            try {
                // A synchronous failure from loadAll shows the same dialog that the listener's
                // onError shows.
                downloader.loadAll();
            } catch (Exception e) {
                e.printStackTrace();
                showDownloadFailedDialog();
            }
        } else {
            showVideoPreview();
        }
    }

    /**
     * Written with apply, so it is stored asynchronously; isDoubleTapStartStopVideo reads the same
     * key.
     */
    private void setDoubleTapStartStopVideo(boolean enabled) {
        SharedPreferences prefs = getSharedPreferences("VideoWallpaper", MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_double_tap_start_stop_video", enabled);
        editor.apply();
    }

    private void setAudioEnabled(boolean enabled) {
        SharedPreferences prefs = getSharedPreferences("VideoWallpaper", MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_turn_on_audio", enabled);
        editor.apply();
    }

    /**
     * scaleMode arrives as "1" or "2" from the scale switch and rewardPaid as 0 or 1 from
     * rewardGranted.
     */
    private void applyWallpaper(String videoPath, boolean audioEnabled, String scaleMode, int rewardPaid) {
        // minDelayMillis is reset to 0 before startWallpaper.
        VideoWallpaperController.minDelayMillis = 0;
        VideoWallpaperController.startWallpaper(this, videoPath, audioEnabled, scaleMode, rewardPaid);
    }

    /**
     * With setAutoDismiss(false), OK closes the whole activity. Back or an outside touch only
     * dismisses the dialog.
     */
    private void showDownloadFailedDialog() {
        new DialogFactory.Builder(this)
                .setTitle(R.string.wallpaper_download_failed)
                .setDescription(R.string.connection_failed)
                .setStyle(Style.HEADER_WITH_TITLE)
                .setHeaderColor(R.color.colorPrimary)
                .setPositiveText(android.R.string.ok)
                .setCancelable(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })
                .setAutoDismiss(false)
                .show();
    }

    /**
     * Auto-dismiss is off, so the OK callback does not close the dialog itself, while Cancel
     * dismisses it explicitly.
     */
    private void showRewardAdDialog() {
        new DialogFactory.Builder(this)
                .setTitle(R.string.ad_reward)
                .setDescription(R.string.ad_reward_content)
                .setStyle(Style.HEADER_WITH_TITLE)
                .setHeaderColor(R.color.colorPrimary)
                .setPositiveText(android.R.string.ok)
                .setCancelable(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            // The ad can be dropped between opening the dialog and pressing OK,
                            // for example after a failed show, so it is checked again here.
                            if (rewardedAd != null) {
                                rewardedAd.show(WallpaperBoardPreviewActivity2.this, rewardListener);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeText(android.R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .setAutoDismiss(false)
                .show();
    }

    /**
     * Needs rewardAdButton, which onCreate assigns. Checking the switch fires its listener, which
     * stores true for double-tap, and the reward button is hidden because it has nothing more to
     * give.
     */
    private void enableDoubleClickPause() {
        SwitchCompat doubleClickPause = findViewById(R.id.setting_doubleclick_pause);
        if (doubleClickPause != null) {
            doubleClickPause.setEnabled(true);
            doubleClickPause.setChecked(true);
            rewardAdButton.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a load only when no ad is held; on success the reward button appears unless the
     * reward was already earned.
     */
    public void loadRewardedAd() {
        if (rewardedAd == null) {
            adLoading = true;
            RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID",
                    new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            rewardedAd = ad;
                            rewardedAd.setFullScreenContentCallback(adCallback);
                            Log.d("WallPreview2", "onAdLoaded");
                            adLoading = false;
                            // Once the reward is earned, the button is no longer offered.
                            rewardAdButton.setVisibility(rewardGranted > 0 ? View.GONE : View.VISIBLE);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.d("WallPreview2", loadAdError.getMessage());
                            rewardedAd = null;
                            adLoading = false;
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // Removes a pending hide callback so it cannot run after the activity has left.
        if (hideHandler != null && hideRunnable != null)
            hideHandler.removeCallbacks(hideRunnable);

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the layout inflates
        // with it.
        super.setTheme(AppPrefs.get(this).isDarkTheme() ?
                R.style.WallpaperThemeDark : R.style.WallpaperTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_preview2);

        // Non-pro users start loading a reward ad right away so one can be ready when they tap the
        // locked row.
        if (!WallpaperBoardActivity2.isProVersion(this)) {
            rewardGranted = 0;
            loadRewardedAd();
        }

        // Must run before any use of mProgress, mImageView or mBack below.
        ButterKnife.bind(this);

        mProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#CCFFFFFF"), PorterDuff.Mode.SRC_IN);
        mProgress.setVisibility(View.VISIBLE);

        // Saved state supplies the url first and intent extras replace it when present; getString
        // can yield null, which the check before loadWallpaper catches.
        String url = "";

        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) url = extras.getString("url");

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mImageView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                // The stored audio setting, which the volume switch shows.
                mp.setVolume(isAudioEnabled() ? 1 : 0, isAudioEnabled() ? 1 : 0);
                mProgress.setVisibility(View.GONE);
                findViewById(R.id.progress_parent).setVisibility(View.GONE);

                findViewById(R.id.setting_wallpaper_parent).setVisibility(View.VISIBLE);
                findViewById(R.id.button_set_wallpaper).setVisibility(View.VISIBLE);

                mImageView.start();
            }
        });

        // Returning true marks the error as handled, so the completion listener is not called for
        // it.
        mImageView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mImageView.stopPlayback();
                return true;
            }
        });

        // The first completion restarts playback and turns on looping, so later loops do not come
        // back here.
        mImageView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });

        final SwitchCompat volumeSwitch = findViewById(R.id.setting_volume);
        // Changes made before the player is prepared are ignored and not stored, because both the
        // volume change and the preference write sit inside the null check.
        volumeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (mediaPlayer != null) {
                        if (isChecked) {
                            mediaPlayer.setVolume(1, 1);
                            setAudioEnabled(true);
                        } else {
                            mediaPlayer.setVolume(0, 0);
                            setAudioEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        volumeSwitch.setChecked(isAudioEnabled());

        final SwitchCompat settingScale = findViewById(R.id.setting_scale);
        // scalingMode changes only once a player exists; toggled earlier, it stays at its default
        // "1".
        settingScale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (mediaPlayer != null) {
                        if (isChecked) {
                            scalingMode = "1";
                            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                        } else {
                            scalingMode = "2";
                            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final SwitchCompat doubleClickPause = findViewById(R.id.setting_doubleclick_pause);
        // Every change is stored at once, including the forced false that onCreate sets for
        // non-pro users at the end.
        doubleClickPause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setDoubleTapStartStopVideo(isChecked);
            }
        });
        doubleClickPause.setChecked(isDoubleTapStartStopVideo());

        // Order matters: an earned reward or the pro version needs nothing; a loaded ad is offered
        // next; otherwise the pro upgrade activity is opened by class name, and if that class is
        // absent the failure is only logged.
        findViewById(R.id.setting_doubleclick_pause_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rewardGranted > 0) return;

                if (WallpaperBoardActivity2.isProVersion(WallpaperBoardPreviewActivity2.this)) return;
                if (rewardedAd != null) {
                    showRewardAdDialog();
                    return;
                }

                try {
                    Class<?> proVersionClass = Class.forName("me.syvotor.video.wallpaper.ProVersionActivity");
                    startActivity(new Intent(WallpaperBoardPreviewActivity2.this, proVersionClass));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        rewardAdButton = findViewById(R.id.reward_ad_btn);
        rewardAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRewardAdDialog();
            }
        });

        // Applies the file with the current switch states, stores the double-tap choice and
        // closes; without a downloaded file the tap does nothing.
        Button setWallpaperButton = findViewById(R.id.button_set_wallpaper);
        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = WallpaperFileHelper.getDownloadedFile(WallpaperBoardPreviewActivity2.this, wallpaper);
                if (file != null) {
                    applyWallpaper(file.getPath(), volumeSwitch.isChecked(), scalingMode, rewardGranted);
                    setDoubleTapStartStopVideo(doubleClickPause.isChecked());
                    finish();
                }
            }
        });

        // Hidden until a video is ready; INVISIBLE keeps the space in the layout, so showing it
        // later does not shift the other views.
        findViewById(R.id.setting_wallpaper_parent).setVisibility(View.INVISIBLE);
        setWallpaperButton.setVisibility(View.INVISIBLE);

        // Must come before loadWallpaper so a queued download already has its listener.
        startDownload();

        if (url != null && !url.isEmpty()) {
            loadWallpaper(url);
        }

        WallpaperBoardActivity2.showInterstitial(this);

        // Non-pro users get the switch disabled and unchecked; this also overwrites the stored
        // double-tap choice with false.
        if (!WallpaperBoardActivity2.isProVersion(this)) {
            doubleClickPause.setEnabled(false);
            doubleClickPause.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Hands orientation back to the user setting when the app locks orientation.
        if (AppPrefs.get(this).isOrientationLocked())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        WallpaperBoardApplication.previewFinished = true;

        // Cancelling stops any download still running, so its listener cannot update views of this
        // destroyed activity.
        downloader.cancelAll();
        downloader.clearAll();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored intent so later getIntent calls see the new url, then loads that
        // wallpaper in the same activity.
        if (intent != null && intent.getExtras() != null) {
            setIntent(intent);
            Bundle extras = getIntent().getExtras();
            String url = "";

            if (extras != null) {
                url = extras.getString("url");
            }

            if (url != null && !url.isEmpty()) {
                loadWallpaper(url);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // When storage access is granted, the wallpaper is downloaded through WallpaperDownloader
        // and favorites are loaded once if not done before; on denial the user only sees a toast.
        if (requestCode == PermissionCodes.STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                WallpaperDownloader.prepare(this).wallpaper(wallpaper).start();
                if (!AppPrefs.get(this).isFavoritesLoaded()) {
                    FavoritesLoader.with(this).start(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                Toast.makeText(this, R.string.permission_storage_denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored so onCreate can reload the same wallpaper when the activity is recreated.
        if (wallpaper != null)
            outState.putString("url", wallpaper.getUrl());

        outState.putBoolean("resumed", true);
        super.onSaveInstanceState(outState);
    }
}
