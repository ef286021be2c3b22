/*
 * Shows either one category's wallpapers or a wallpaper search, chosen by the integer fragmentId:
 * 0 builds the category fragment from a category name and count, 1 builds the search fragment
 * under the tag wallpaperSearch, and any other value closes the activity. onCreate reads the three
 * values from saved state and then from launch extras, which win when present. onNewIntent reads
 * them again and swaps the fragment in place, and onSaveInstanceState writes them back. Back
 * clears a non-empty search query before leaving.
 */
package com.dm.wallpaper.board.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.danimahardhika.android.helpers.core.WindowHelper;
import com.dm.wallpaper.board.fragments.CategoryWallpapersFragment;
import com.dm.wallpaper.board.fragments.WallpaperSearchFragment;

import app.colors.ThemeColors;

import helpers.AppHelper;

import navigation.NavigationSetup;

import resources.ColorValues;
import resources.LayoutIds;
import resources.ResourceIds;
import resources.StyleIds;

import preferences.AppPrefs;

public class WallpaperBoardBrowserActivity extends AppCompatActivity {

    private FragmentManager fragmentManager;
    /**
     * Null until a search fragment is loaded; the category fragment is added under whatever value
     * this holds at that time.
     */
    private String fragmentTag;
    /**
     * 0 for category wallpapers, 1 for search; a missing key reads as 0.
     */
    private int fragmentType;
    private String category;
    private int wallpaperCount;

    /**
     * Called from onCreate and onNewIntent; replaces the container's fragment, or finishes when
     * fragmentType matches neither case.
     */
    private void loadFragment() {
        Fragment fragment = null;
        if (this.fragmentType == 0) {
            fragment = CategoryWallpapersFragment.newInstance(this.category, this.wallpaperCount);
        } else if (this.fragmentType == 1) {
            this.fragmentTag = "wallpaperSearch";
            fragment = new WallpaperSearchFragment();
        }
        if (fragment == null) {
            finish();
            return;
        }
        FragmentTransaction transaction = this.fragmentManager.beginTransaction().replace(ResourceIds.container, fragment, this.fragmentTag);
        try {
            transaction.commit();
        } catch (Exception e) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * In search mode, back with a non-empty query only clears the query and stays; with an empty
     * query or no search fragment the activity leaves with a fade. Category mode leaves without
     * the fade.
     */
    @Override
    public void onBackPressed() {
        if (this.fragmentType == 1) {
            Fragment fragment = this.fragmentManager.findFragmentByTag("wallpaperSearch");
            if (fragment == null) {
                super.onBackPressed();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else if (((WallpaperSearchFragment) fragment).isQueryEmpty()) {
                super.onBackPressed();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                ((WallpaperSearchFragment) fragment).setQuery("");
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        WindowHelper.resetNavigationBarTranslucent(this, WindowHelper.NavigationBarTranslucent.PORTRAIT_ONLY);
        AppHelper.refreshWindow(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate so the layout inflates with it.
        super.setTheme(AppPrefs.get(this).isDarkTheme() ? StyleIds.BrowserThemeDark : StyleIds.BrowserTheme);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_wallpaper_browser);
        ButterKnife.bind(this);
        // The task description takes the contrast colour of the theme's primary colour.
        ThemeColors.applyTaskDescription(this, ThemeColors.getContrastColor(ThemeColors.resolveColor(this, ColorValues.colorPrimary)));
        WindowHelper.resetNavigationBarTranslucent(this, WindowHelper.NavigationBarTranslucent.PORTRAIT_ONLY);
        new NavigationSetup(this, findViewById(ResourceIds.container)).setup();
        this.fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            this.fragmentType = savedInstanceState.getInt("fragmentId");
            this.category = savedInstanceState.getString("category");
            this.wallpaperCount = savedInstanceState.getInt("count");
        }
        Bundle extras = getIntent().getExtras();
        // When extras exist they replace the saved values, and getInt falls back to 0, so a launch
        // without fragmentId opens the category view.
        if (extras != null) {
            this.fragmentType = extras.getInt("fragmentId");
            this.category = extras.getString("category");
            this.wallpaperCount = extras.getInt("count");
        }
        loadFragment();
    }

    @Override
    protected void onDestroy() {
        // Turns the translucent status bar back on as the activity ends.
        WindowHelper.setTranslucentStatusBar(this, true);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without extras is ignored, and the current intent and fragment stay.
        if (intent != null && intent.getExtras() != null) {
            setIntent(intent);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.fragmentType = extras.getInt("fragmentId");
                this.category = extras.getString("category");
                this.wallpaperCount = extras.getInt("count");
            }
            loadFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // category is null in search mode, so it is only written when set; reading a missing key
        // returns null in either case.
        if (this.category != null) {
            outState.putString("category", this.category);
        }
        outState.putInt("count", this.wallpaperCount);
        outState.putInt("fragmentId", this.fragmentType);
        super.onSaveInstanceState(outState);
    }
}
