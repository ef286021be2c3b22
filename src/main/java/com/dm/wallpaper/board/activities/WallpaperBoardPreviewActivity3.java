/*
 * Previews one video wallpaper found by its URL, downloads it first when no local file exists,
 * loops it in a VideoView, and lets the user apply it with the chosen audio, scaling and
 * double-tap settings. The URL comes from the launching intent or saved state. It passes through
 * loadWallpaper, the download group's listener and showWallpaper into the video view. The view's
 * prepared callback captures the MediaPlayer that the audio and scale switches then act on. For
 * users without the pro version, the double-tap option stays locked until a rewarded ad pays out.
 */
package com.dm.wallpaper.board.activities;

import android.content.Context;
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

import helpers.WallpaperFileHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import items.Wallpaper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.myapp.utils.download.DownloadGroup;
import com.myapp.utils.download.Downloader;
import com.myapp.utils.download.FileStorage;

import app.dialogs.DialogFactory;
import app.wallpaper.VideoWallpaperController;

import preferences.AppPrefs;
import tasks.FavoritesLoader;
import utils.WallpaperSaver;

import java.io.File;
import java.util.ArrayList;

import me.syvotor.video.wallpaper.ProVersionActivity;

import permissions.PermissionCodes;
import resources.ColorIds;
import resources.ResourceIds;
import resources.LayoutIds;
import resources.StringIds;
import resources.StyleIds;
import databases.WallpaperDatabase3;

public class WallpaperBoardPreviewActivity3 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Scale code passed to applyWallpaper: "1" when the scale switch is on (scale to fit), "2"
     * when it is off (fit with cropping). The default "1" matches the fit mode.
     */
    private String scaleMode = "1";
    @BindView(3857) VideoView mImageView;
    @BindView(3700) ProgressBar mProgress;
    @BindView(3701) ProgressBar mProgressBarDownload;
    @BindView(3410) ImageView mBack;
    /**
     * Reads, and the next three methods write, flags in the shared "VideoWallpaper" preferences
     * file. Absent keys read as false.
     */
    private boolean isDoubleTapStartStopEnabled() {
        SharedPreferences settings = getSharedPreferences("VideoWallpaper",
                Context.MODE_MULTI_PROCESS);
        return settings.getBoolean("pref_double_tap_start_stop_video", false);
    }
    private boolean isAudioEnabled() {
        SharedPreferences settings = getSharedPreferences("VideoWallpaper",
                Context.MODE_MULTI_PROCESS);
        return settings.getBoolean("pref_turn_on_audio", false);
    }
    private void setDoubleTapStartStopEnabled(boolean enabled) {
        SharedPreferences settings = getSharedPreferences("VideoWallpaper",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("pref_double_tap_start_stop_video", enabled);
        editor.apply();
    }
    private void setAudioEnabled(boolean enabled) {
        SharedPreferences settings = getSharedPreferences("VideoWallpaper",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("pref_turn_on_audio", enabled);
        editor.apply();
    }
    /**
     * rewardPaid carries rewardGranted, which is 0 or 1.
     */
    private void applyWallpaper(String videoPath, boolean turnOnAudio, String scaleMode, int rewardPaid) {
        // The minimum delay is zeroed on the controller before the wallpaper is started with the
        // file path, audio flag, scale code and reward flag.
        VideoWallpaperController.minDelayMillis = 0L;
        VideoWallpaperController.startWallpaper(this, videoPath, turnOnAudio, scaleMode, rewardPaid);
    }
    /**
     * Set by loadWallpaper. It is later read by showWallpaper, the set-wallpaper button, the
     * storage-permission result and onSaveInstanceState.
     */
    private Wallpaper wallpaper;
    /**
     * Stays null until the VideoView first reports it is prepared. Until then, the volume and
     * scale switches change nothing.
     */
    private MediaPlayer mediaPlayer;

    /**
     * One download group per activity. loadWallpaper adds a task keyed by the target file path,
     * and onDestroy cancels and clears the group.
     */
    private DownloadGroup downloader = new DownloadGroup();

    /**
     * Only the group-level callbacks act: progress drives the download bar, completion shows the
     * video, and any task error opens the failure dialog. The per-task callbacks are left empty.
     */
    private void initDownloader() {
        downloader.setListener(new DownloadGroup.GroupListener() {
            @Override
            public void onGroupProgress(DownloadGroup group, long loaded, long size) {
                mProgressBarDownload.setVisibility(View.VISIBLE);
                // Bar max and progress take the group's total and loaded byte counts, so the bar
                // fills in proportion to bytes received.
                mProgressBarDownload.setMax((int) size);
                mProgressBarDownload.setProgress((int) loaded);
            }
            @Override
            public void onAllComplete(DownloadGroup group, ArrayList<String> successKeys) {
                showWallpaper();
            }
            @Override
            public void onError(String key, Downloader task, Throwable e) {
                showDownloadFailedDialog();
            }

            @Override
            public void onStart(String key, Downloader task) {

            }

            @Override
            public void onProgress(String key, Downloader task, long loaded, long size) {

            }

            @Override
            public void onComplete(String key, Downloader task) {

            }

        });
    }
    /**
     * Hides the spinners and points the video view at the downloaded file. Playback itself starts
     * in the prepared listener from onCreate. If the helper returns null, the spinners are still
     * hidden but no video or settings appear.
     */
    private void showWallpaper() {

        mProgress.setVisibility(View.GONE);
        findViewById(ResourceIds.progress_parent).setVisibility(View.GONE);


        File file = WallpaperFileHelper.getDownloadedFile(this, wallpaper);
        if (file != null) {
            try {
                mImageView.setVideoURI(Uri.fromFile(file));
                findViewById(ResourceIds.setting_wallpaper_parent).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.button_set_wallpaper).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The dialog cannot be cancelled, so the only way out is OK, which closes the preview.
     */
    private void showDownloadFailedDialog() {
        new DialogFactory.Builder(this)
                .setTitle(StringIds.wallpaper_download_failed)
                .setDescription(StringIds.connection_failed)
                .setStyle(Style.HEADER_WITH_TITLE)
                .setHeaderColor(ColorIds.colorPrimary)
                .setPositiveText(android.R.string.ok)
                .withDialogAnimation(true).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })
                .setAutoDismiss(true)
                .setCancelable(false)
                .show();
    }
    /**
     * OK shows the loaded rewarded ad, with rewardListener receiving the payout. Cancel just
     * closes the dialog.
     */
    private void showRewardDialog() {
        new DialogFactory.Builder(this)
                .setTitle(StringIds.ad_reward)
                .setDescription(StringIds.ad_reward_content)
                .setStyle(Style.HEADER_WITH_TITLE)
                .setHeaderColor(ColorIds.colorPrimary)
                .setPositiveText(android.R.string.ok)
                .withDialogAnimation(true).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            if (rewardedAd != null) {
                                rewardedAd.show(WallpaperBoardPreviewActivity3.this, rewardListener);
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

                    }
                })
                .setAutoDismiss(true)
                .setCancelable(false)
                .show();
    }

    private Runnable pendingRunnable;
    private Handler handler;

    /**
     * An unknown URL closes the activity. A file already on disk skips the download and is shown
     * at once. Otherwise one task is queued, and showWallpaper runs from the group's
     * onAllComplete.
     */
    private void loadWallpaper(String url) {
        wallpaper = WallpaperDatabase3.getInstance(this).getWallpaperByUrl(url);
        if (wallpaper == null) {
            finish();
            return;
        }

        FileStorage wallpaperStorage = new FileStorage(WallpaperFileHelper.getDownloadDirectory(this), WallpaperFileHelper.getFileName(wallpaper));
        if(!wallpaperStorage.exists()) {
            Downloader task = new Downloader(wallpaper.getUrl(), wallpaperStorage);
            downloader.addDownloader(wallpaperStorage.getPath(), task);

            try {
                // An exception while starting the group takes the same failure path as a download
                // error.
                downloader.loadAll();
            } catch (Exception e) {
                e.printStackTrace();
                showDownloadFailedDialog();
            }
        } else {
            showWallpaper();
        }
    }
    boolean adLoading;

    private RewardedAd rewardedAd;

    private View rewardAdView;
    /**
     * 0 until the user earns the ad reward, then 1. Once it is 1, the double-tap row ignores taps,
     * a newly loaded ad keeps the reward button hidden, and the value is passed on when the
     * wallpaper is applied.
     */
    private int rewardGranted = 0;

    /**
     * The video is paused while the ad covers the screen and restarted when the ad is dismissed.
     */
    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {

        @Override
        public void onAdDismissedFullScreenContent() {
            // Code to be invoked when the ad dismissed full screen content.
            rewardedAd = null;
            // A shown rewarded ad cannot be shown again, so the field is cleared and a fresh ad
            // requested.
            loadRewardedAd();

            // Through the view, which reopens the player if its surface went meanwhile.
            mImageView.start();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Code to be invoked when the ad failed to show full screen content.
            Log.d("WallPreview3", "onAdFailedToShowFullScreenContent");

            rewardedAd = null;
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Code to be invoked when the ad showed full screen content.
            Log.d("WallPreview3", "onAdShowedFullScreenContent");

            if(mediaPlayer != null) mediaPlayer.pause();
        }
    };

    /**
     * Earning the reward unlocks and checks the double-tap switch. Checking it fires the switch's
     * listener, which stores true in preferences.
     */
    private OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            Toast.makeText(WallpaperBoardPreviewActivity3.this, StringIds.ad_reward_got, Toast.LENGTH_LONG).show();

            rewardGranted = 1;

            enableDoubleTapSwitch();
        }
    };
    /**
     * The reward button is hidden only when the switch view is found.
     */
    private void enableDoubleTapSwitch() {
        SwitchCompat switchPauseOnDoubleClick =
                findViewById(ResourceIds.setting_doubleclick_pause);
        if(switchPauseOnDoubleClick != null) {
            switchPauseOnDoubleClick.setEnabled(true);
            switchPauseOnDoubleClick.setChecked(true);
            rewardAdView.setVisibility(View.GONE);
        }
    }
    /**
     * Does nothing while an ad is already held, so repeated calls do not stack loads. On success,
     * the full-screen callback is attached and the reward button's visibility follows
     * rewardGranted.
     */
    public void loadRewardedAd() {
        if (rewardedAd == null) {

            adLoading = true;


            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            rewardedAd = ad;
                            rewardedAd.setFullScreenContentCallback(fullScreenCallback);
                            Log.d("WallPreview3", "onAdLoaded");

                            adLoading = false;

                            // Once the reward is earned, the button is no longer offered.
                            rewardAdView.setVisibility(rewardGranted > 0 ? View.GONE : View.VISIBLE);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.d("WallPreview3", loadAdError.getMessage());
                            rewardedAd = null;
                            adLoading = false;
                        }
                    });
        }
    }
    @Override
    public void onBackPressed() {

        // Drops any queued pendingRunnable so it cannot run after the activity leaves.
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        super.onBackPressed();
    }
    @Override
    public void onClick(final View v) {

        if (v.getId() == ResourceIds.back) {
            this.onBackPressed();
        }
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView so the inflated views use
        // it.
        super.setTheme(
                AppPrefs.get(this).isDarkTheme() ? StyleIds.WallpaperThemeDark : StyleIds.WallpaperTheme
        );

        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.activity_wallpaper_preview2);

        // Non-pro users start the ad load right away, so an ad may be ready by the time they tap
        // the locked option.
        if (!WallpaperBoardActivityVIP.isProVersion(WallpaperBoardPreviewActivity3.this)) {
            //show ads
            rewardGranted = 0;
            loadRewardedAd();
        }

        ButterKnife.bind(this);

        mProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#CCFFFFFF"), PorterDuff.Mode.SRC_IN);
        mProgress.setVisibility(View.VISIBLE);

        // Saved state supplies the URL first. Intent extras then override it, and when extras lack
        // "url" the result is null, which the check further down skips.
        String url = "";
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
        }

        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url");
        }

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hides the spinners, reveals the settings and the set button, applies the stored audio
        // level, and starts playback.
        mImageView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                // The stored audio setting, which the volume switch shows.
                mp.setVolume(isAudioEnabled() ? 1 : 0, isAudioEnabled() ? 1 : 0);

                mProgress.setVisibility(View.GONE);
                findViewById(ResourceIds.progress_parent).setVisibility(View.GONE);
                findViewById(ResourceIds.setting_wallpaper_parent).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.button_set_wallpaper).setVisibility(View.VISIBLE);
                mImageView.start();
            }
        });
        mImageView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mImageView.stopPlayback();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });

        mImageView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The first completion restarts the clip and turns on looping, so later ends loop
                // without calling back here.
                mp.start();
                mp.setLooping(true);
            }
        });

        final SwitchCompat volumeButton = findViewById(ResourceIds.setting_volume);
        // Volume changes are applied and stored only when a player exists. The initial setChecked
        // below therefore writes nothing before preparation.
        volumeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (mediaPlayer != null) {
                        if (isChecked)
                        {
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
        volumeButton.setChecked(isAudioEnabled());

        SwitchCompat scaleSwitch = findViewById(ResourceIds.setting_scale);
        // scaleMode follows the switch only when a player exists, so a toggle before preparation
        // leaves the default "1".
        scaleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if(mediaPlayer != null) {
                        if(isChecked) {
                            scaleMode = "1";
                            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                        }
                        else {
                            scaleMode = "2";
                            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        SwitchCompat switchPauseOnDoubleClick =
                findViewById(ResourceIds.setting_doubleclick_pause);

        switchPauseOnDoubleClick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setDoubleTapStartStopEnabled(isChecked);
            }
        });
        // Restores the stored state first. For non-pro users, the later block unchecks the switch,
        // and that fires the listener and stores false.
        switchPauseOnDoubleClick.setChecked(isDoubleTapStartStopEnabled());

        // Tapping the row does nothing once rewarded or for pro users. Otherwise, a loaded ad
        // opens the reward dialog, and without one the pro-version screen opens.
        findViewById(ResourceIds.setting_doubleclick_pause_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rewardGranted > 0) return;

                if (!WallpaperBoardActivityVIP.isProVersion(WallpaperBoardPreviewActivity3.this)) {
                    if (rewardedAd != null) {
                        //show ad to get reward
                        showRewardDialog();
                    }
                    else {
                        //open pro version screen
                        try {
                            Class<?> proActivity = Class.forName(ProVersionActivity.class.getName());

                            startActivity(new Intent(WallpaperBoardPreviewActivity3.this, proActivity));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        rewardAdView = findViewById(ResourceIds.reward_ad_btn);
        rewardAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardDialog();
            }
        });

        // Applies the downloaded file with the current volume switch, scale code and reward flag.
        // It then stores the double-tap switch state and closes the preview. Nothing happens if
        // the file is missing.
        final Button setWallpaperButton = findViewById(ResourceIds.button_set_wallpaper);

        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = WallpaperFileHelper.getDownloadedFile(WallpaperBoardPreviewActivity3.this, wallpaper);
                if(file != null) {
                    applyWallpaper(
                            file.getPath(), volumeButton.isChecked(), scaleMode, rewardGranted)
                    ;
                    setDoubleTapStartStopEnabled(switchPauseOnDoubleClick.isChecked());

                    finish();
                }
            }
        });

        // INVISIBLE keeps the layout space while hiding the controls until the video is ready.
        this.findViewById(ResourceIds.setting_wallpaper_parent).setVisibility(View.INVISIBLE);
        setWallpaperButton.setVisibility(View.INVISIBLE);

        // The listener must be attached before loadWallpaper can start a download.
        initDownloader();

        if (url != null) {
            if (!url.isEmpty()) {
                loadWallpaper(url);
            }
        }

        // Runs after the URL is loaded. This locks the double-tap switch off for non-pro users
        // until the reward callback unlocks it.
        if (!WallpaperBoardActivityVIP.isProVersion(WallpaperBoardPreviewActivity3.this)) {
            switchPauseOnDoubleClick.setEnabled(false);
            switchPauseOnDoubleClick.setChecked(false);

        }
    }
    @Override
    protected void onDestroy() {
        // Returns orientation to the user's choice when the locked-orientation preference is set.
        if (AppPrefs.get(this).isOrientationLocked()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        WallpaperBoardApplication.restartRequired = true;
        // Stops any running download so its listener cannot touch views after destruction.
        downloader.cancelAll();
        downloader.clearAll();

        super.onDestroy();
    }
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A new intent with extras replaces the current one and loads its URL into the same
        // activity through the same download group.
        if (intent != null && intent.getExtras() != null) {
            this.setIntent(intent);

            final Bundle extras = this.getIntent().getExtras();
            String url = "";
            if (extras != null) {
                url = extras.getString("url");
            }

            if (url != null) {
                if (!url.isEmpty()) {
                    loadWallpaper(url);
                }
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With storage permission granted, the current wallpaper is applied through
        // WallpaperSaver, and favorites are loaded on the thread pool if they have not been loaded
        // yet. Denial only shows a toast.
        if (requestCode == PermissionCodes.STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                WallpaperSaver.getInstance(this).setWallpaper(this.wallpaper).apply();
                if (!AppPrefs.get(this).isFavoritesLoaded()) {
                    FavoritesLoader.with(this).start(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                Toast.makeText(this,
                        StringIds.permission_storage_denied,
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // The URL saved here is what onCreate reads back when the activity is recreated.
        if (this.wallpaper != null) {
            outState.putString("url", this.wallpaper.getUrl());
        }
        outState.putBoolean("resumed", true);
        super.onSaveInstanceState(outState);
    }
}
