/*
 * Acts as the home screen: it sets up the toolbar and a navigation drawer, and each drawer item
 * either swaps the home fragment into the container, starts another activity, or asks to clear the
 * wallpaper. Navigation is deferred: a tap posts selectNavItem 250 ms later on a handler, and any
 * earlier post still pending is cancelled first. selectedItemId records the last chosen item and
 * is kept across recreation, while currentNavId decides which item stays checked after another
 * activity is launched. On API 23 to 29, the drawer is built only after the storage permission is
 * granted.
 */
package me.syvotor.photo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import callback.PermissionCallback;
import app.dialogs.DialogFactory;
import app.gallery.FourColumnLayout;
import app.gallery.ThreeColumnLayout;
import app.gallery.TwoColumnLayout;
import permission.PermissionRequester;
import util.ViewHelper;

import me.syvotor.live.wallpaper.R;
import me.syvotor.video.wallpaper.AboutActivity;
import me.syvotor.video.wallpaper.ActivityOnlineImage;
import me.syvotor.video.wallpaper.ActivityOnlineVIP;
import me.syvotor.video.wallpaper.ActivityOnlineVideo;
import me.syvotor.video.wallpaper.CopyrightActivity;
import me.syvotor.video.wallpaper.HelpActivity;
import me.syvotor.video.wallpaper.PrivacyActivity;
import me.syvotor.video.wallpaper.ProVersionActivity;
import me.syvotor.video.wallpaper.SettingsActivity;

public class PhotoDemoActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
	/**
	 * Used by ActivityLocalAllVideo to select which grid it shows.
	 */
	public enum ViewType
	{
		YEAR, MONTH, DAY, OTHER, ALLFOLDER
	}

	private NavigationView navigationView;
	private DrawerLayout drawerLayout;
	private int selectedItemId;

	HomeFragment homeFragment;

	private void setupDrawer(Bundle savedInstanceState) {
		drawerLayout = findViewById(R.id.drawer_layout);
		navigationView = findViewById(R.id.navigation_view);
		navigationView.setNavigationItemSelectedListener(this);
		homeFragment = new HomeFragment();

		Toolbar toolbar = findViewById(R.id.toolbar);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Passing a slide offset of 0 keeps the toggle indicator from animating while the
				// drawer moves or opens.
				super.onDrawerSlide(drawerView, 0);
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, 0);
			}

		};
		drawerLayout.addDrawerListener(toggle);
		// Makes the indicator match the drawer's current open or closed state.
		toggle.syncState();

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		// The "default_view" preference is a position in the menu, not an id; unset means 0, the
		// first item. For example, a value of 2 picks the third item's id, and a position past the
		// end makes getItem throw.
		selectedItemId = navigationView
				.getMenu()
				.getItem(preferences.getInt("default_view", 0))
				.getItemId();

		// On recreation, the saved id overrides the preference.
		selectedItemId = savedInstanceState != null ? savedInstanceState
				.getInt("SELECTED_ITEM_ID") : selectedItemId;
		currentNavId = selectedItemId;

		navigationView.getMenu().findItem(selectedItemId).setChecked(true);


		// Only a fresh start posts the initial navigation and applies the "open_drawer"
		// preference; recreation leaves both alone.
		if (savedInstanceState == null) {
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					selectNavItem(selectedItemId);
				}
			}, 250);

			if (preferences.getBoolean("open_drawer", false)) {
				drawerLayout.openDrawer(GravityCompat.START);
			} else {
				drawerLayout.closeDrawers();
			}
		}
	}

	private void setupHomeAsMenu() {
		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			bar.setHomeAsUpIndicator(R.mipmap.ic_menu_white_24dp);
			bar.setDisplayHomeAsUpEnabled(true);
		}
	}

	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// params
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar
				.getLayoutParams();
		params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
				| AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
		toolbar.setLayoutParams(params);

		// enable home
		setupHomeAsMenu();
	}

	/**
	 * Created during construction, so it posts to the thread that builds the activity.
	 */
	private final Handler handler = new Handler();

	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		// update selected item
		menuItem.setChecked(true);
		// Rapid taps within 250 ms cancel each other, and only the last one is navigated to. The
		// drawer begins closing before that navigation runs.
		selectedItemId = menuItem.getItemId();

		// launch new fragment
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				selectNavItem(selectedItemId);
			}
		}, 250);

		// close navigation drawer
		drawerLayout.closeDrawers();

		return true;
	}

	/**
	 * The item kept checked in the drawer; only nav_1 and nav_2 change it.
	 */
	private int currentNavId;

	/**
	 * convert dp to pixel
	 */
	public int dpToPx(float dp) {
		// The result is rounded up. For example, dp 4 at density 2.625 gives 10.5, which becomes
		// 11 px; dp 0 returns 0 directly.
		Resources r = getApplicationContext().getResources();
		float px = dp * r.getDisplayMetrics().density;
		if (dp == 0)
			return (0);
		else {
			return (int) Math.ceil(px);
		}
	}

	/**
	 * Only nav_1 sets a fragment. The activity-launching branches re-check currentNavId so that
	 * the drawer highlights the current screen rather than the launched one.
	 */
	public void selectNavItem(int menuId) {
		HomeFragment fragment = null;

		switch (menuId) {
			case R.id.nav_1:
				currentNavId = menuId;
				setTitle(R.string.drawer_home);
				fragment = homeFragment;
				break;
			case R.id.nav_2:
				// save current nav item.
				currentNavId = menuId;
				// Because nav_2 also becomes currentNavId, onBackPressed later treats it
				// specially.
				startActivity(new Intent(PhotoDemoActivity.this, ActivityLocalAllVideo.class));
				// reset nav item.
				navigationView.getMenu().findItem(currentNavId).setChecked(true);
				break;
			case R.id.nav_2_1:
				startActivity(new Intent(PhotoDemoActivity.this, ActivityOnlineVideo.class));
				// reset nav item.
				navigationView.getMenu().findItem(currentNavId).setChecked(true);
				break;
			case R.id.nav_2_2:
				startActivity(new Intent(PhotoDemoActivity.this, ActivityOnlineImage.class));
				// reset nav item.
				navigationView.getMenu().findItem(currentNavId).setChecked(true);
				break;
			case R.id.nav_2_3:
				startActivity(new Intent(PhotoDemoActivity.this, ActivityOnlineVIP.class));
				// reset nav item.
				navigationView.getMenu().findItem(currentNavId).setChecked(true);
				break;
			case R.id.nav_3:
				// The current item is re-checked before the dialog opens, and the early return
				// skips the fragment code.
				navigationView.getMenu().findItem(currentNavId).setChecked(true);
				DialogFactory.Builder builder = new DialogFactory.Builder(PhotoDemoActivity.this);
				builder.setTitle(R.string.drawer_disable_wallpaper);
				builder.setStyle(Style.HEADER_WITH_TITLE);
				builder.setDescription(R.string.drawer_disable_wallpaper_des);
				builder.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						try {
							// Any exception from clearing the wallpaper is swallowed, and the
							// activity finishes either way.
							WallpaperManager.getInstance(PhotoDemoActivity.this).setBitmap(null);
							PhotoDemoActivity.this.finish();

						} catch (Exception e) {
							PhotoDemoActivity.this.finish();
						}
					}
				}).setPositiveText(android.R.string.ok)
						.setNegativeText(android.R.string.cancel)
						.show();
				return;
			case R.id.nav_4:
				startActivity(new Intent(PhotoDemoActivity.this, SettingsActivity.class));
				// reset nav item.
				navigationView.getMenu().findItem(currentNavId).setChecked(true);
				break;
			case R.id.nav_21:
				startActivity(new Intent(PhotoDemoActivity.this, ProVersionActivity.class));
				// reset nav item.
				navigationView.getMenu().findItem(currentNavId).setChecked(true);
				break;
			case R.id.nav_22:
				startActivity(new Intent(PhotoDemoActivity.this, PrivacyActivity.class));
				// reset nav item.
				navigationView.getMenu().findItem(currentNavId).setChecked(true);
				break;
			case R.id.nav_23:
				startActivity(new Intent(PhotoDemoActivity.this, AboutActivity.class));
				// reset nav item.
				navigationView.getMenu().findItem(currentNavId).setChecked(true);
				break;
			case R.id.nav_help:
				startActivity(new Intent(PhotoDemoActivity.this, HelpActivity.class));
				// reset nav item.
				navigationView.getMenu().findItem(currentNavId).setChecked(true);
				break;
			case R.id.nav_copyright:
				startActivity(new Intent(PhotoDemoActivity.this, CopyrightActivity.class));
				// reset nav item.
				navigationView.getMenu().findItem(currentNavId).setChecked(true);
				break;
			default:
				break;
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				dpToPx(4));
		if (fragment != null) {
			// replace fragment
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
			try {
				// Committing after the state has been saved throws IllegalStateException. Catching
				// it means a late delayed run does not crash, but the fragment is not replaced.
				transaction.replace(R.id.fl_container, fragment).commit();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first. After nav_2 it returns to the home item instead of
		// leaving, and because that sets currentNavId to nav_1, the next back press exits.
		if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START))
			drawerLayout.closeDrawer(GravityCompat.START);
		else if (currentNavId == R.id.nav_2) {
			selectNavItem(R.id.nav_1);
		} else
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewHelper.setMode(0);


		// These column counts are static fields shared by every layout instance, so they are set
		// before the content view is created.
		TwoColumnLayout.spanCount = getResources().getInteger(R.integer.day_view_columm_num);
		FourColumnLayout.spanCount = getResources().getInteger(R.integer.month_view_columm_num);
		ThreeColumnLayout.spanCount = getResources().getInteger(R.integer.folder_view_columm_num);


		setContentView(R.layout.activity_g_photo);
		setupToolbar();

		// check permission
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			setupDrawer(savedInstanceState);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			setupDrawer(savedInstanceState);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionRequester.request(PhotoDemoActivity.this, Manifest.permission_group.STORAGE,
					new PermissionCallback() {
						@Override
						public void onResult(boolean granted) {
							if (granted) {
								setupDrawer(savedInstanceState);
							} else {
								Dialog dialog = new AlertDialog.Builder(PhotoDemoActivity.this)
										.setTitle(R.string.app_name)
										.setMessage(R.string.permission_not_grand)
										.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										}).create();
								dialog.setCancelable(false);
								dialog.show();

								findViewById(R.id.fl_container).setVisibility(View.GONE);
								findViewById(R.id.info_parent).setVisibility(View.VISIBLE);
							}
						}
					}
			);
		} else {
			setupDrawer(savedInstanceState);
		}

		// Runs after the drawer setup. Under any other package name, creation ends with an
		// unchecked exception.
		if (!getPackageName().equals("me.syvotor.live.wallpaper")) {  //此处填写正确包名

			throw new RuntimeException();   //不是的话直接报错
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// A navigation still pending from a drawer tap or the first start would run on a dead activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// setupDrawer reads this on recreation to restore the checked item.
		outState.putInt("SELECTED_ITEM_ID", selectedItemId);
	}
}
