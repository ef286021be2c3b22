/*
 * Runs a drawer screen that shows one of four sections (collection, favorites, settings, about) in
 * a single container, and tracks the current section by its fragment tag. onCreate sets the theme
 * and starts a background service. It then builds navigation, chooses the starting section from
 * saved state or the launching intent, and either starts a first-run licence check or applies the
 * stored licence result. Interstitial ads are loaded into static fields shared by every instance,
 * so other activities can call showInterstitial. Ad dismissals are counted in preferences, and at
 * set counts a dialog offers a pro version; users with the pro flag get no ads. onDestroy stops
 * the service, closes the database and may start a cache sync.
 */
package com.dm.wallpaper.board.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import helpers.AppHelper;
import helpers.LicenseCallback;
import helpers.StorageUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.danimahardhika.android.helpers.core.WindowHelper;
import com.danimahardhika.android.helpers.license.LicenseHelper;
import com.dm.wallpaper.board.R2;
import com.dm.wallpaper.board.applications.WallpaperBoardApplication;
import com.dm.wallpaper.board.fragments.AboutFragment;
import com.dm.wallpaper.board.fragments.CollectionFragment2;
import com.dm.wallpaper.board.fragments.FavoritesFragment;
import com.dm.wallpaper.board.fragments.SettingsFragment;
import com.dm.wallpaper.board.services.WallpaperBoardService2;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.dialogs.DialogFactory;

import items.Item;

import preferences.AppPrefs;

import tasks.CacheSyncTask;
import tasks.CollectionLoader;
import tasks.FavoritesLoader;

import callbacks.ActivityCallbacks;
import callbacks.DrawerToggleListener;

import java.io.File;

import navigation.NavigationSetup;

import permissions.PermissionCodes;

import resources.LayoutIds;
import resources.ResourceIds;
import resources.StringIds;
import resources.StyleIds;
import resources.ColorIds;

import callbacks.ItemClickListener;

import config.LicenseInfo;

import databases.WallpaperDatabase2;

public abstract class WallpaperBoardActivity2 extends AppCompatActivity implements
        DrawerToggleListener,
        ActivityCallbacks,
        ItemClickListener {

    /**
     * Activity last passed to showInterstitial. showProDialog builds its dialog on it and does
     * nothing while it is null. Because it is static, it outlives the instance that set it.
     */
    private static Context appContext;
    /**
     * Ad that is ready to show, shared by all instances. It is null before a load finishes, after
     * a load fails, and once the ad is dismissed or fails to show.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Assigned from getPreferences in onCreate, which returns a file private to the running
     * activity class. The dismissal callback reads and writes the ad counter here, so this must be
     * set before any ad can be dismissed.
     */
    private static SharedPreferences preferences;
    /**
     * Holds the count read just before the latest increment, not the stored value after it.
     */
    private static int adShowTimes = 0;
    private FragmentManager fragmentManager;
    /**
     * Tag of the fragment last built by createFragment. replaceFragment uses it as the transaction
     * tag, and onBackPressed compares it with "collection".
     */
    private String currentTag;
    /**
     * Created only when the first-run licence check runs; onDestroy releases it when it is
     * non-null.
     */
    private LicenseHelper licenseHelper;
    private LicenseInfo licenseInfo;

    /**
     * Filled by ButterKnife.bind in onCreate through the generated binding class, so it is null
     * before that call.
     */
    @BindView(R2.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    private int navPosition;
    /**
     * Index of the selected section, 0 to 3 as mapped in createFragment. It is saved under
     * "position" and restored in onCreate.
     */
    private int position;

    /**
     * Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry, leaving only
     * content that was committed without the back stack. The count check skips the call when there
     * is nothing to pop.
     */
    private void popBackStack() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Maps a section index to a new fragment and, as a side effect, sets currentTag to match, so
     * the result must go straight to replaceFragment, which reads that tag. An index outside 0 to
     * 3 returns null and leaves currentTag unchanged. For example, createFragment(2) yields a
     * SettingsFragment tagged "settings".
     */
    private Fragment createFragment(int position) {
        if (position == 0) {
            currentTag = "collection";
            return new CollectionFragment2();
        } else if (position == 1) {
            currentTag = "favorites";
            return new FavoritesFragment();
        } else if (position == 2) {
            currentTag = "settings";
            return new SettingsFragment();
        } else if (position == 3) {
            currentTag = "about";
            return new AboutFragment();
        }
        return null;
    }

    /**
     * The section's licence check settings, read once in onCreate.
     */
    public abstract LicenseInfo getLicenseInfo();

    /**
     * Reads the boolean "name" from the "pro.version.activity" preferences. A missing file or key
     * gives false, so ads and the pro offer stay active until true is stored there.
     */
    public static boolean isProVersion(Context context) {
        return context.getSharedPreferences("pro.version.activity", Context.MODE_PRIVATE).getBoolean("name", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each press handles one case, in this order: clear a non-empty back stack; else close an open
     * drawer; else return from any other section to the collection. Only on the collection does
     * the default handling run. For example, on settings with the drawer closed, one press shows
     * the collection and a second press leaves.
     */
    @Override
    public void onBackPressed() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            popBackStack();
            return;
        }

        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
            return;
        } else if (!currentTag.equals("collection")){
            navPosition = 0;
            position = 0;
            replaceFragment(createFragment(0));
            return;
        }

        super.onBackPressed();
    }

    /**
     * Reapplies navigation bar translucency and refreshes the window after a change such as
     * rotation, because translucency is set for portrait only.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowHelper.resetNavigationBarTranslucent(this, WindowHelper.NavigationBarTranslucent.PORTRAIT_ONLY);
        AppHelper.refreshWindow(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // take the dark or light style.
        super.setTheme(AppPrefs.get(this).isDarkTheme() ?
                StyleIds.AppThemeDark :
                StyleIds.AppThemeLibWallpaper);

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_wallpaper_board);
        preferences = getPreferences(MODE_PRIVATE);

        // preferences is already assigned at this point, which the dismissal callback registered
        // by the load depends on.
        if (!isProVersion(this)) {
            loadInterstitial(this);
        }

        ButterKnife.bind(this);

        // startService can throw, for instance an IllegalStateException when Android O or later
        // refuses a service start from the background. The error is only logged and startup
        // continues.
        try {
            startService(new Intent(this, WallpaperBoardService2.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // From Android O on, the legacy option is switched off in stored preferences on every
        // start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            AppPrefs.get(this).setLegacyOptionEnabled(false);

        licenseInfo = getLicenseInfo();

        WindowHelper.resetNavigationBarTranslucent(this, WindowHelper.NavigationBarTranslucent.PORTRAIT_ONLY);
        new NavigationSetup(this, findViewById(ResourceIds.container)).setup();

        // Fetched before any fragment replacement, since replaceFragment and popBackStack
        // dereference it.
        fragmentManager = getSupportFragmentManager();
        navPosition = 0;
        position = 0;

        // The starting section is 0 by default, then the saved state, then a valid intent extra.
        // For example, saved state 2 with an extra of 5 stays at 2, because 5 is outside 0 to 3;
        // an extra of 1 gives 1.
        if (savedInstanceState != null) {
            navPosition = savedInstanceState.getInt("position", 0);
            position = navPosition;
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // This local variable shadows the field, hence this.position below. The value -1 marks
            // a missing extra.
            int position = extras.getInt("position", -1);
            if (position >= 0 && position < 4) {
                navPosition = position;
                this.position = position;
            }
        }

        // Replaces the container contents on every creation, including recreation with saved
        // state.
        replaceFragment(createFragment(position));

        if (!WallpaperBoardApplication.isCollectionLoaded()) {
            // The loader starts only while the application reports the collection as not loaded.
            // On completion it reports a success flag to refreshCollection.
            CollectionLoader.with(this).callback(WallpaperBoardActivity2.this::refreshCollection).start();
        }

        if (AppPrefs.get(this).isFirstRun()) {
            // On first run, records whether a ".backup" file exists in the storage directory.
            File file = new File(StorageUtils.getStorageDir(this), ".backup");
            AppPrefs.get(this).setBackupAvailable(file.exists());
        }

        // On a first run with licence checking on, the check runs and LicenseCallback handles its
        // result. Otherwise, with checking off, the first-run flag is cleared at once; with
        // checking on and no stored licence, the activity finishes. The package-name check sits
        // only in this else branch.
        if (AppPrefs.get(this).isFirstRun() && licenseInfo.isLicenseCheckEnabled()) {
            licenseHelper = new LicenseHelper(this);
            licenseHelper.run(licenseInfo.getLicenseKey(), licenseInfo.getLicenseSalt(), new LicenseCallback(this));
        } else {
            if (!licenseInfo.isLicenseCheckEnabled())
                AppPrefs.get(this).setFirstRun(false);
            if (licenseInfo.isLicenseCheckEnabled() && !AppPrefs.get(this).isLicensed())
                finish();
            // Refuse to run under any other package name
            if (!getPackageName().equals("com.example.live.wallpaper"))
                throw new RuntimeException();
        }
    }

    @Override
    protected void onDestroy() {
        // Only set when the first-run licence check ran.
        if (licenseHelper != null)
            licenseHelper.destroy();
        stopService(new Intent(this, WallpaperBoardService2.class));

        // Closes the shared database instance obtained through the application context.
        WallpaperDatabase2.getInstance(getApplicationContext()).close();

        // Uses the application context, which outlives this activity, and runs the sync on the
        // shared thread pool only while the cache is not marked synced.
        if (!AppPrefs.get(this).isCacheSynced())
            CacheSyncTask.with(getApplicationContext()).start(AsyncTask.THREAD_POOL_EXECUTOR);

        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionCodes.STORAGE) {
            // An empty result array, as after a cancelled request, counts as denied.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, StringIds.permission_storage_denied, Toast.LENGTH_LONG).show();
                return;
            }

            // Once storage access is granted, favorites are loaded on the thread pool unless they
            // are already marked loaded.
            if(!AppPrefs.get(this).isFavoritesLoaded())
                FavoritesLoader.with(this).start(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate as the starting section after recreation.
        outState.putInt("position", position);
        super.onSaveInstanceState(outState);
    }

    /**
     * Receives the loader's result. A false result changes nothing. On success, only a
     * CollectionFragment2 registered under "collection" is refreshed, so nothing happens while
     * another section is shown.
     */
    private void refreshCollection(boolean result) {
        if (!result) {
            return;
        }

        Fragment fragment = fragmentManager.findFragmentByTag("collection");
        if (fragment != null && fragment instanceof CollectionFragment2) {
            ((CollectionFragment2) fragment).refresh();
        }
    }

    /**
     * Static so showInterstitial can call it without an instance. A successful load lands in the
     * static interstitialAd, and a failed load leaves it null so the next showInterstitial tries
     * again.
     */
    private static void loadInterstitial(Activity activity) {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("WallBoardAct4", "onAdLoaded");
                        // The callback is attached at load time, before any show, so that both
                        // dismissal and a failed show clear the ad.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");

                                // Offer the pro version after certain numbers of dismissed ads
                                adShowTimes = preferences.getInt("ad_show_times", 0);
                                // The count is read and then incremented, and the check uses the
                                // value from before the increment. So the offer appears on the
                                // 4th, 6th, 11th and 21st dismissals, when the values read are 3,
                                // 5, 10 and 20.
                                preferences.edit().putInt("ad_show_times", adShowTimes + 1).apply();
                                if (adShowTimes == 3 || adShowTimes == 5 || adShowTimes == 10 || adShowTimes == 20) {
                                    showProDialog(activity);
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("WallBoardAct4", loadAdError.toString());
                        interstitialAd = null;
                    }
                });
    }

    /**
     * A null fragment, from an out-of-range index, is ignored. Otherwise the back stack is emptied
     * first so the new fragment becomes the container's base content, tagged with currentTag.
     */
    private void replaceFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        popBackStack();

        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(ResourceIds.container, fragment, currentTag);

        // If the first call throws, a new transaction is finished with the second one instead:
        // the first counts as committed already.
        try {
            transaction.commit();
        } catch (Exception e) {
            fragmentManager.beginTransaction().replace(ResourceIds.container, fragment, currentTag)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * For non-pro users, remembers the activity for the pro dialog, then shows a ready ad. If none
     * is loaded, it starts a load and shows nothing on this call; a later call can show the loaded
     * ad.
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
     * The dialog is built on appContext, the activity last passed to showInterstitial. The yes
     * button, however, starts the pro screen from the activity that loaded the ad.
     */
    private static void showProDialog(Activity activity) {
        if (appContext == null) {
            return;
        }

        new DialogFactory.Builder(appContext)
                .setTitle(StringIds.dialog_title)
                .setDescription(StringIds.dialog_content)
                .setStyle(Style.HEADER_WITH_TITLE)
                .setHeaderColor(ColorIds.colorPrimary)
                .setPositiveText(StringIds.dialog_btn_yes)
                .withAnimation(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        try {
                            // The pro screen is found by class name at runtime. When that class is
                            // absent, the exception is only logged and nothing opens.
                            Class<?> cls = Class.forName("me.syvotor.video.wallpaper.ProVersionActivity");
                            activity.startActivity(new Intent(activity, cls));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeText(StringIds.dialog_btn_no)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    // The no button only closes the dialog. With setCancelable(false), the user
                    // must pick one of the two buttons.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .withDivider(true)
                .setCancelable(false)
                .show();
    }

    /**
     * Opens or closes the start-side drawer depending on its current state.
     */
    @Override
    public void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Item clicks are accepted here but trigger no action.
     */
    @Override
    public void onItemClicked(Item item) {
    }

}
