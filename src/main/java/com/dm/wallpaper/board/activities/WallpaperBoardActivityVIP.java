/*
 * Runs the main screen of the free build: a drawer layout whose container swaps among four
 * fragments by position, with wallpaper previews held back behind rewarded or interstitial ads
 * unless the stored pro flag is set. requestPreview saves the tapped view, bitmap and url as
 * pending, then opens the preview at once, offers a ready rewarded ad, or shows the VIP dialog
 * while a rewarded ad loads. The reward listener sets rewardEarned, and the ad's dismissal
 * callback then opens the pending preview. The interstitial, the last showing activity and the
 * preference store are static and shared across instances, so onCreate must assign the preferences
 * before any interstitial dismissal reads them. onCreate also starts a service, an optional cache
 * rebuild and a licence check; onDestroy stops the service, closes the database and starts a cache
 * sync when one is still needed.
 */
package com.dm.wallpaper.board.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import callbacks.ActivityCallbacks;
import callbacks.DrawerToggleListener;
import callbacks.ItemClickListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.danimahardhika.android.helpers.core.WindowHelper;
import com.danimahardhika.android.helpers.license.LicenseHelper;
import com.dm.wallpaper.board.applications.WallpaperBoardApplication;
import com.dm.wallpaper.board.fragments.AboutFragment;
import com.dm.wallpaper.board.fragments.CollectionFragment3;
import com.dm.wallpaper.board.fragments.FavoritesFragment;
import com.dm.wallpaper.board.fragments.SettingsFragment;
import com.dm.wallpaper.board.services.WallpaperBoardService3;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import databases.WallpaperDatabase3;

import app.dialogs.DialogFactory;

import helpers.AppHelper;
import helpers.LicenseCallback;
import helpers.StorageUtils;

import items.Item;

import java.io.File;

import config.LicenseInfo;

import permissions.PermissionCodes;

import resources.ColorIds;
import resources.LayoutIds;
import resources.ResourceIds;
import resources.StringIds;
import resources.StyleIds;

import preferences.AppPrefs;

import tasks.CacheSyncTask;
import tasks.FavoritesLoader;
import tasks.WallpaperCacheManager3;

import transitions.ActivityTransition;

import navigation.NavigationSetup;

public abstract class WallpaperBoardActivityVIP extends AppCompatActivity implements DrawerToggleListener, ActivityCallbacks, ItemClickListener {
    /**
     * Shared by all instances: set when an interstitial loads, and cleared on dismissal, on a
     * failure to show and on a failure to load, so null means none is ready.
     */
    private static InterstitialAd interstitialAd = null;
    /**
     * The activity last passed to showInterstitial; showProDialog builds its dialog on it and does
     * nothing while it is null.
     */
    private static Context appContext = null;
    /**
     * Activity preferences of the most recently created instance, assigned in onCreate; they hold
     * the running dismissal count under ad_show_times_vip.
     */
    private static SharedPreferences preferences = null;
    /**
     * Holds the count read at the last interstitial dismissal, before that dismissal's increment.
     */
    private static int adShowCount = 0;

    private FragmentManager fragmentManager;
    private String fragmentTag;
    private LicenseHelper licenseHelper;
    private LicenseInfo licenseInfo;
    /**
     * Pending preview request, together with pendingBitmap and pendingUrl: kept so the rewarded
     * ad's dismissal callback can open the preview after the ad closes. These fields are
     * overwritten by each request and not cleared after use.
     */
    private View pendingView;

    /**
     * Assigned by the view binder when ButterKnife.bind runs in onCreate; null before that call.
     */
    @BindView(3477)
    DrawerLayout mDrawerLayout;
    private Bitmap pendingBitmap;
    private String pendingUrl;
    /**
     * Position 0 to 3 of the shown fragment; saved under position and restored in onCreate.
     */
    private int selectedPosition;
    private RewardedAd rewardedAd;
    private int currentPosition;
    /**
     * True from the start of a rewarded-ad load until that load succeeds or fails.
     */
    boolean rewardLoading;
    /**
     * 0 or 1: the reward listener sets it to 1, and it goes back to 0 once the pending preview
     * opens, so one reward opens one preview.
     */
    private int rewardEarned = 0;
    /**
     * Attached to each rewarded ad that loadRewardedAd receives.
     */
    private FullScreenContentCallback rewardedCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            Log.d("WallpaperVIP", "onAdShowedFullScreenContent");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // A shown rewarded ad can't be shown again, so the reference is dropped and the next
            // ad is requested right away.
            WallpaperBoardActivityVIP.this.rewardedAd = null;
            WallpaperBoardActivityVIP.this.loadRewardedAd();
            // The preview opens only if the reward listener fired during this showing; closing the
            // ad early leaves rewardEarned at 0 and nothing opens.
            if (WallpaperBoardActivityVIP.this.rewardEarned >= 1 && WallpaperBoardActivityVIP.this.pendingView != null) {
                WallpaperBoardActivityVIP.this.openPreview(WallpaperBoardActivityVIP.this.pendingView, WallpaperBoardActivityVIP.this.pendingBitmap, WallpaperBoardActivityVIP.this.pendingUrl);
                WallpaperBoardActivityVIP.this.rewardEarned = 0;
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            Log.d("WallpaperVIP", "onAdFailedToShowFullScreenContent");
            // Only the reference is cleared and no reload starts here; the next requestPreview
            // finds it null and starts a new load.
            WallpaperBoardActivityVIP.this.rewardedAd = null;
        }
    };
    private OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            Toast.makeText(WallpaperBoardActivityVIP.this, StringIds.ad_reward_got, Toast.LENGTH_LONG).show();
            // Read by the dismissal callback to decide whether to open the pending preview.
            WallpaperBoardActivityVIP.this.rewardEarned = 1;
        }
    };

    @Override
    public void onItemClicked(Item item) {
    }

    /**
     * The section's licence check settings, read once in onCreate.
     */
    public abstract LicenseInfo loadLicenseInfo();

    /**
     * Reads the boolean under key name from the pro.version.activity preference file in mode 0,
     * which is private; false when the key is absent. The ad-loading and ad-showing paths in this
     * class check it first.
     */
    public static boolean isProVersion(Context context) {
        return context.getSharedPreferences("pro.version.activity", 0).getBoolean("name", false);
    }

    /**
     * Maps a position to a new fragment and sets fragmentTag as a side effect, so it must run
     * before showFragment, which uses that tag. Positions outside 0 to 3 give null and leave the
     * tag as it was, and showFragment then does nothing.
     */
    private Fragment createFragment(int position) {
        if (position == 0) {
            this.fragmentTag = "collection";
            return new CollectionFragment3();
        } else if (position == 1) {
            this.fragmentTag = "favorites";
            return new FavoritesFragment();
        } else if (position == 2) {
            this.fragmentTag = "settings";
            return new SettingsFragment();
        } else if (position != 3) {
            return null;
        } else {
            this.fragmentTag = "about";
            return new AboutFragment();
        }
    }

    /**
     * Callback for the cache task: refreshes the collection fragment only when the cache changed
     * and a CollectionFragment3 is found under the tag collection.
     */
    private void refreshCollection(boolean shouldRefresh) {
        if (shouldRefresh) {
            Fragment fragment = this.fragmentManager.findFragmentByTag("collection");
            if (fragment != null && (fragment instanceof CollectionFragment3)) {
                ((CollectionFragment3) fragment).refresh();
            }
        }
    }

    /**
     * Requests one interstitial; on success it is stored in the shared static field with a
     * callback that counts dismissals. showInterstitial calls this when nothing is ready, so an ad
     * can be loaded in time for a later call.
     */
    private static void loadInterstitial(final Activity activity) {
        InterstitialAd.load(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Log.i("WallpaperVIP", "onAdLoaded");
                WallpaperBoardActivityVIP.interstitialAd = interstitialAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A shown interstitial can't be reused, so the reference is cleared; no
                        // new load starts until showInterstitial next finds none.
                        WallpaperBoardActivityVIP.interstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");

                        // Load current number of times ad was shown
                        adShowCount = preferences.getInt("ad_show_times_vip", 0);

                        // Increment by one
                        preferences.edit().putInt("ad_show_times_vip", adShowCount + 1).apply();

                        // Offer the pro version after certain numbers of shown ads
                        if (adShowCount == 3 || adShowCount == 5 || adShowCount == 10 || adShowCount == 20) {
                            // adShowCount holds the value before this dismissal's increment, so
                            // the dialog appears on the 4th, 6th, 11th and 21st dismissal: the
                            // fourth reads 3, writes 4 and offers the pro version.
                            showProDialog();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        WallpaperBoardActivityVIP.interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("WallpaperVIP", loadAdError.toString());
                WallpaperBoardActivityVIP.interstitialAd = null;
            }
        });
    }

    /**
     * Starts the preview with the url as its only extra and a shared-element transition from the
     * tapped view, named image, that uses the bitmap. SINGLE_TOP with CLEAR_TOP brings an existing
     * preview activity in this task to the top and hands it the intent instead of stacking a
     * second one.
     */
    private void openPreview(View view, Bitmap bitmap, String url) {
        Intent intent = new Intent(this, WallpaperBoardPreviewActivity3.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityTransition.with(this).from(view, "image").image(bitmap).launch(intent);
    }

    /**
     * A null fragment, which comes from an out-of-range position, leaves the current screen as it
     * is. The back stack is emptied first, so the new fragment replaces the container with nothing
     * to pop back to.
     */
    private void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        popBackStack();
        FragmentTransaction transaction = this.fragmentManager.beginTransaction().replace(ResourceIds.container, fragment, this.fragmentTag);
        try {
            // If the first commit call throws, a new transaction is finished with the second
            // one: the first counts as committed already.
            transaction.commit();
        } catch (Exception e) {
            this.fragmentManager.beginTransaction().replace(ResourceIds.container, fragment, this.fragmentTag).commitAllowingStateLoss();
        }
    }

    /**
     * Does nothing in the pro build. Otherwise it records the activity for showProDialog, then
     * shows a ready interstitial or starts loading one; when it has to load, nothing is shown on
     * this call.
     */
    public static void showInterstitial(Activity activity) {
        if (!isProVersion(activity)) {
            appContext = activity;
            if (interstitialAd != null) {
                interstitialAd.show(activity);
            } else {
                loadInterstitial(activity);
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }

    /**
     * Runs on the static appContext, the activity that last asked for an interstitial. Yes opens
     * the pro activity; No only closes the dialog.
     */
    private static void showProDialog() {
        if (appContext != null) {
            new DialogFactory.Builder(appContext).setTitle(StringIds.dialog_title).setDescription(StringIds.dialog_content).setStyle(Style.HEADER_WITH_TITLE).setHeaderColor(ColorIds.colorPrimary).setPositiveText(StringIds.dialog_btn_yes).setCancelable(true).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                    try {
                        // The pro activity is looked up by name at runtime, so no compile-time
                        // reference to it is needed; when it is absent the exception is printed
                        // and nothing opens.
                        Class<?> cls = Class.forName("me.syvotor.video.wallpaper.ProVersionActivity");
                        appContext.startActivity(new Intent(appContext, cls));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeText(StringIds.dialog_btn_no).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                }
            }).show();
        }
    }

    /**
     * Shown when a preview is asked for and no rewarded ad is ready. Yes opens the pro activity
     * and No shows an interstitial; neither choice opens the preview.
     */
    private void showVipDialog() {
        new DialogFactory.Builder(this).setTitle(StringIds.vip_wallpaper).setDescription(StringIds.vip_wallpaper_description).setStyle(Style.HEADER_WITH_TITLE).setHeaderColor(ColorIds.colorPrimary).setPositiveText(StringIds.dialog_btn_yes).setCancelable(true).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                try {
                    Class<?> cls = Class.forName("me.syvotor.video.wallpaper.ProVersionActivity");
                    startActivity(new Intent(getBaseContext(), cls));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeText(StringIds.dialog_btn_no).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                showInterstitial(WallpaperBoardActivityVIP.this);
            }
        }).show();
    }

    /**
     * Shown when a rewarded ad is ready. OK shows it with rewardListener, and the preview then
     * opens from the dismissal callback, not from here; Cancel shows an interstitial and the
     * preview stays closed.
     */
    private void showRewardDialog() {
        new DialogFactory.Builder(this).setTitle(StringIds.ad_reward).setDescription(StringIds.ad_reward_content).setStyle(Style.HEADER_WITH_TITLE).setHeaderColor(ColorIds.colorPrimary).setPositiveText(android.R.string.ok).setCancelable(true).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                try {
                    // If the ad reference is null by the time OK is tapped, nothing is shown.
                    if (WallpaperBoardActivityVIP.this.rewardedAd != null) {
                        WallpaperBoardActivityVIP.this.rewardedAd.show(WallpaperBoardActivityVIP.this, WallpaperBoardActivityVIP.this.rewardListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeText(android.R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                showInterstitial(WallpaperBoardActivityVIP.this);
            }
        }).show();
    }

    /**
     * Pops every entry in one call, including the bottom one, so the back stack ends empty.
     */
    private void popBackStack() {
        if (this.fragmentManager.getBackStackEntryCount() > 0) {
            this.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Entry point for opening a wallpaper preview. The arguments are stored before any branch so
     * that a later reward can replay them. Example: with no ad loaded, the first tap shows the VIP
     * dialog and starts a load; a tap after the load completes gets the reward dialog.
     */
    public void requestPreview(View view, Bitmap bitmap, String url) {
        this.pendingView = view;
        this.pendingBitmap = bitmap;
        this.pendingUrl = url;
        if (isProVersion(this)) {
            openPreview(view, bitmap, url);
            return;
        }
        WallpaperBoardApplication.rewardRequested = true;
        if (this.rewardedAd != null) {
            showRewardDialog();
        } else {
            showVipDialog();
            loadRewardedAd();
        }
    }

    /**
     * Does nothing while an ad is held. On success the ad gets rewardedCallback, so its dismissal
     * drives the pending preview; on failure the reference stays null and the next requestPreview
     * tries again.
     */
    public void loadRewardedAd() {
        if (this.rewardedAd == null) {
            this.rewardLoading = true;
            RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    WallpaperBoardActivityVIP.this.rewardedAd = ad;
                    WallpaperBoardActivityVIP.this.rewardedAd.setFullScreenContentCallback(WallpaperBoardActivityVIP.this.rewardedCallback);
                    Log.d("WallpaperVIP", "onAdLoaded");
                    WallpaperBoardActivityVIP.this.rewardLoading = false;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d("WallpaperVIP", loadAdError.getMessage());
                    WallpaperBoardActivityVIP.this.rewardedAd = null;
                    WallpaperBoardActivityVIP.this.rewardLoading = false;
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handled in order: pop the back stack, else close an open drawer, else return to the
     * collection at position 0, else leave the activity. From settings, the first back press shows
     * the collection and the second one exits.
     */
    @Override
    public void onBackPressed() {
        if (this.fragmentManager.getBackStackEntryCount() > 0) {
            popBackStack();
        } else if (this.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.mDrawerLayout.closeDrawers();
        } else if (!this.fragmentTag.equals("collection")) {
            this.selectedPosition = 0;
            this.currentPosition = 0;
            showFragment(createFragment(0));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reapplies the portrait-only translucent navigation bar and the window setup after the
     * configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        WindowHelper.resetNavigationBarTranslucent(this, WindowHelper.NavigationBarTranslucent.PORTRAIT_ONLY);
        AppHelper.refreshWindow(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the dark or light
        // choice from preferences applies to the inflated layout.
        super.setTheme(AppPrefs.get(this).isDarkTheme() ? StyleIds.AppThemeDark : StyleIds.AppThemeLibWallpaper);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_wallpaper_board);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Reassigned on every creation, so dismissal counts go to the preferences of the most
        // recently created instance.
        preferences = getPreferences(MODE_PRIVATE);
        // Ads are preloaded only outside the pro build, so a rewarded ad may already be ready at
        // the first preview tap.
        if (!WallpaperBoardActivityVIP.isProVersion(this)) {
            this.rewardEarned = 0;
            loadRewardedAd();
            loadInterstitial(this);
        }
        // Fills mDrawerLayout; this must happen before any drawer use such as onBackPressed or
        // toggleDrawer.
        ButterKnife.bind(this);
        // A failed service start is only logged, so the screen still opens.
        try {
            startService(new Intent(this, WallpaperBoardService3.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On Android 8.0 (API 26) and later the legacy option is always switched off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppPrefs.get(this).setLegacyOptionEnabled(false);
        }
        this.licenseInfo = loadLicenseInfo();
        WindowHelper.resetNavigationBarTranslucent(this, WindowHelper.NavigationBarTranslucent.PORTRAIT_ONLY);
        new NavigationSetup(this, findViewById(ResourceIds.container)).setup();
        // Must be set before showFragment below, which uses it to pop the back stack and to
        // commit.
        this.fragmentManager = getSupportFragmentManager();
        this.currentPosition = 0;
        this.selectedPosition = 0;
        // Saved state is read first. A launch extra in the range 0 to 3 then overrides it; extras
        // outside that range are ignored.
        if (savedInstanceState != null) {
            int savedPosition = savedInstanceState.getInt("position", 0);
            this.currentPosition = savedPosition;
            this.selectedPosition = savedPosition;
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int position = extras.getInt("position", -1);
            if (position >= 0 && position < 4) {
                this.currentPosition = position;
                this.selectedPosition = position;
            }
        }
        // Example: a saved position of 2 with a launch extra of 1 shows favorites; an extra of 7
        // is ignored and settings stays.
        showFragment(createFragment(this.selectedPosition));
        // The cache is rebuilt only when the application reports it as not loaded; the callback
        // refreshes the list only if the task reports a change.
        if (!WallpaperBoardApplication.isCacheLoaded()) {
            WallpaperCacheManager3.with(this).callback(new WallpaperCacheManager3.OnCacheTaskListener() {
                @Override
                public void onCacheTaskComplete(boolean changed) {
                    WallpaperBoardActivityVIP.this.refreshCollection(changed);
                }
            }).start();
        }
        // With licensing on, records whether a .backup file exists in the app's storage directory.
        if (AppPrefs.get(this).isLicenseEnabled()) {
            File file = new File(StorageUtils.getStorageDir(this), ".backup");
            AppPrefs.get(this).setBackupAvailable(file.exists());
        }
        // With licensing enabled and the info's check on, onCreate returns here and skips the
        // package-name check. With the check off the license is marked invalid. With the check on
        // and no stored licensed flag, the activity finishes.
        if (AppPrefs.get(this).isLicenseEnabled() && this.licenseInfo.isLicenseCheckEnabled()) {
            // Kept in a field so onDestroy can release it; the result goes to LicenseCallback.
            this.licenseHelper = new LicenseHelper(this);
            this.licenseHelper.run(this.licenseInfo.getLicenseKey(), this.licenseInfo.getLicenseSalt(), new LicenseCallback(this));
            return;
        } else if (!this.licenseInfo.isLicenseCheckEnabled()) {
            AppPrefs.get(this).setLicenseValid(false);
        } else if (this.licenseInfo.isLicenseCheckEnabled() && !AppPrefs.get(this).isLicensed()) {
            // finish() only schedules the close, so the method goes on to the package check below.
            finish();
        }
        // Refuse to run under a different package name
        if (!getPackageName().equals("me.example.live.wallpaper")) {
            throw new RuntimeException();
        }
    }

    /**
     * Tear-down order: release the licence helper, stop the service, close the shared database,
     * then start a background cache sync if the cache isn't marked as synced. The sync task gets
     * the application context because this activity is ending.
     */
    @Override
    protected void onDestroy() {
        if (this.licenseHelper != null) {
            this.licenseHelper.destroy();
        }
        stopService(new Intent(this, WallpaperBoardService3.class));
        WallpaperDatabase3.getInstance(getApplicationContext()).close();
        if (!AppPrefs.get(this).isCacheSynced()) {
            CacheSyncTask.with(getApplicationContext()).start(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Only the storage request code is handled here; other codes only reach the superclass. On a
     * grant, favorites load in the background unless the stored flag says they already loaded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionCodes.STORAGE) {
            // An empty result array, as after a cancelled request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!AppPrefs.get(this).isFavoritesLoaded()) {
                    FavoritesLoader.with(this).start(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                Toast.makeText(this, StringIds.permission_storage_denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only selectedPosition is saved; onCreate restores it into both position fields.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("position", this.selectedPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens the start drawer when it is closed and closes it when it is open.
     */
    @Override
    public void toggleDrawer() {
        if (this.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.mDrawerLayout.closeDrawers();
        } else {
            this.mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
