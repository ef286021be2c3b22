/*
 * Shows local media in one of four grid views (year, month, day, folder) by swapping the chosen
 * view into a single container. In onCreate, a PhotoLoader is created as the shared PhotoViewState
 * before the views, because each view except the year view gets it as its listener. showView
 * records the new view type on that state and asks it to reload only when the target view has no
 * data. Loaded data comes back through the PhotoDataListener callbacks, which hand it to the view
 * that matches the current view type.
 */
package me.syvotor.photo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import data.PhotoDataListener;
import data.PhotoViewState;
import app.gallery.FourColumnLayout;
import app.gallery.MonthView;
import app.gallery.ThreeColumnLayout;
import app.gallery.TwoColumnLayout;
import app.gallery.YearView;
import loader.PhotoLoader;
import transition.BannerManager;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.List;

import me.syvotor.live.wallpaper.R;
import me.syvotor.photo.activity.PhotoDemoActivity.ViewType;
import me.syvotor.photo.bean.ImageFolder;
import me.syvotor.photo.bean.PhotoItem;
import me.syvotor.video.wallpaper.ProVersionActivity;

public class ActivityLocalAllVideo extends AppCompatActivity
		implements PhotoDataListener {

	/**
	 * Must run after viewState is assigned, since the month, day, other and folder views register
	 * it as their listener; the year view gets no listener.
	 */
	private void initViewControllers() {
		contentContainer = findViewById(R.id.content_container);

		this.yearView = new YearView(this);

		this.monthView = new FourColumnLayout(this);
		this.monthView.setListener(viewState);

		this.dayView = new TwoColumnLayout(this);
		this.dayView.setListener(viewState);

		this.otherView = new MonthView(this);
		this.otherView.setListener(viewState);

		this.folderView = new ThreeColumnLayout(this);
		this.folderView.setListener(viewState);
	}

	private void enableHomeAsUp() {
		ActionBar bar = getSupportActionBar();
		if (bar != null)
			bar.setDisplayHomeAsUpEnabled(true);
	}

	private void initToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		setTitle(R.string.drawer_all);

		// The cast only holds while the toolbar's parent is an AppBarLayout; the flags make the
		// toolbar scroll away with the content and come back on any downward scroll.
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar
				.getLayoutParams();
		params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
				| AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
		toolbar.setLayoutParams(params);

		enableHomeAsUp();
	}
	
	public void selectViewType(ViewType type) {
		showView(type, 0);
	}

	/**
	 * Switches the content to the given view type; the index is passed on to the month view.
	 */
	public void showView(ViewType type, int index) {
		// Requests for the type already on screen are ignored, but the first call always passes
		// because the container starts empty.
		if (contentContainer.getChildCount() != 0
				&& viewState.getViewType() == type) {
			return;
		}

		// While a zoom animation runs, the switch is dropped rather than queued, so the caller
		// must ask again.
		if (BannerManager.getInstance().isAnimating())
			return;

		contentContainer.removeAllViews();

		boolean fullRefresh = true;
		switch (type) {
			case YEAR:
				contentContainer.addView(yearView.getView());
				BannerManager.getInstance().zoomOut(yearView.getView());

				fullRefresh = yearView.isEmpty();
				break;

			case MONTH:
				contentContainer.addView(monthView.getView());

				monthView.scrollToPosition(index);

				// The previous type is still stored here, because setViewType runs only after the
				// switch: coming from DAY zooms out, coming from YEAR zooms in, and any other
				// origin shows the month view without an animation.
				if (this.viewState.getViewType() == ViewType.DAY) {
					BannerManager.getInstance().zoomOut(monthView.getView());
				} else if (this.viewState.getViewType() == ViewType.YEAR) {
					BannerManager.getInstance().zoomIn(monthView.getView());
				}

				fullRefresh = monthView.isEmpty();
				break;



			case DAY:
				contentContainer.addView(dayView.getView());
				BannerManager.getInstance().zoomIn(dayView.getView());

				fullRefresh = dayView.isEmpty();
				break;



			case ALLFOLDER:
				contentContainer.addView(folderView.getView());
				BannerManager.getInstance().zoomIn(folderView.getView());

				fullRefresh = folderView.isEmpty();
				break;
			default:
				break;
		}

		// Set before the reload so that onPhotoMapReady sends the returned map to the view that
		// was just shown.
		this.viewState.setViewType(type);

		// refresh un-init view
		if (fullRefresh) {
			// Only an empty view triggers a reload; switching back to a view that is already
			// filled reuses its data.
			viewState.reload();
		}
	}

	@Override
	public synchronized void onPhotoMapReady(LinkedHashMap<String, List<PhotoItem>> map) {
		// Routes the map by the current view type; OTHER falls into default, so the data is
		// dropped.
		switch (viewState.getViewType()) {
			case YEAR:
				synchronized (folderView) {
					yearView.setData(map);
				}
				break;
			case MONTH:
				synchronized (folderView) {
					monthView.setData(map);
				}
				break;
			case DAY:
				synchronized (folderView) {
					dayView.setData(map);
				}
				break;

			case ALLFOLDER:
				synchronized (folderView) {
					folderView.setData(map);
				}
				break;
			default:
				break;
		}
	}

	// ------------------- ### Override callbacks ----------------------- //
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appbar_all_videos);

		initToolbar();
		
		// Created before initViewControllers, which hands this instance to the views.
		this.viewState = new PhotoLoader(this, true);

		// hook views
		initViewControllers();

		// select init show
		selectViewType(ViewType.ALLFOLDER);
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_view_menu, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, so the loader is cleared last.
		this.viewState.clear();
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
			case R.id.year_view:
				selectViewType(ViewType.YEAR);
				break;

			case R.id.month_view:
				selectViewType(ViewType.MONTH);
				break;

			case R.id.day_view:
				selectViewType(ViewType.DAY);
				break;

			case R.id.all_folder_view:
				selectViewType(ViewType.ALLFOLDER);
				break;
			case R.id.action_videos:
				Intent intent = new Intent(ActivityLocalAllVideo.this, ProVersionActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
		// Returns true for every item, including unknown ids, so the menu event is always consumed
		// here.
		return true;
	}

	private ThreeColumnLayout folderView;
	private YearView yearView;
	private FourColumnLayout monthView;
	private TwoColumnLayout dayView;
	private MonthView otherView;
	private ViewGroup contentContainer;
	private PhotoViewState viewState;

	@Override
	public synchronized void onFolderListReady(List<ImageFolder> folders) {
		// A LinkedHashMap keeps the folders in list order; a repeated directory replaces the
		// earlier list but keeps its first position, and an empty list yields an empty map.
		AbstractMap<String, List<PhotoItem>> map = new LinkedHashMap<>();
		for (ImageFolder folder : folders) {
			map.put(folder.getDir(), folder.getList());
		}
		synchronized (folderView) {
			folderView.setData(map);
		}
	}
}
