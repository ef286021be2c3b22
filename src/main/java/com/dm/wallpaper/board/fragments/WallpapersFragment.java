/*
 * Shows the wallpapers read from WallpaperDatabase in a grid with pull-to-refresh and a progress
 * bar. onCreateView binds the views, and onActivityCreated sets up the grid and swipe listener and
 * then calls loadWallpapers. Each load runs a WallpapersLoadTask that reads the list off the main
 * thread and then sets a new adapter on the main thread. The loadTask field is shared by all these
 * paths: it is set when a task starts and cleared in onPostExecute, and a refresh is ignored while
 * it is set.
 */
package com.dm.wallpaper.board.fragments;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import views.RecyclerViewHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dm.wallpaper.board.R2;
import com.dm.wallpaper.board.adapters.WallpapersAdapter;
import com.dm.wallpaper.board.applications.WallpaperBoardApplication;

import items.Wallpaper;

import preferences.AppPrefs;

import caches.WallpaperCacheManager;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import helpers.RecyclerViewColumns;
import app.colors.ThemeColors;

import logging.ErrorLogger;

import resources.ColorIds;
import resources.DimenIds;
import resources.IntegerIds;
import resources.LayoutIds;
import resources.ResourceIds;

import databases.WallpaperDatabase;

/*
 * Wallpapers fragment class
 * Loads wallpapers then puts them into a recycler view
 */

public class WallpapersFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView; all three views are null before that call.
     */
    @BindView(R2.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R2.id.swipe)
    SwipeRefreshLayout mSwipe;
    @BindView(R2.id.progress)
    MaterialProgressBar mProgress;

    /**
     * The task started last; onPostExecute clears it only if the activity is still attached and
     * not finishing.
     */
    private AsyncTask<Void, Void, Boolean> loadTask;

    /*
     * Refresh wallpapers asynchronously
     */
    private void refreshWallpapers() {
        // A pending task makes a pull-to-refresh only stop the spinner: pulling twice quickly
        // starts one task, and the second pull just hides the spinner.
        if (loadTask != null) {
            mSwipe.setRefreshing(false);
            return;
        }
        // The cache manager is started first; the serial executor then runs queued tasks one at a
        // time, in submission order.
        WallpaperCacheManager.with(requireActivity()).start();
        loadTask = new WallpapersLoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_wallpapers,
                container, false);
        ButterKnife.bind(this, view);
        // With the shadow preference off, the shadow view is hidden; the null check skips layouts
        // that lack that id.
        if (!AppPrefs.get(requireActivity()).isShadowEnabled()) {
            View shadow = view.findViewById(ResourceIds.shadow);
            if (shadow != null) {
                shadow.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts a running read and keeps onPostExecute from touching the views
        // of a destroyed fragment.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /*
     * Load wallpapers asynchronously and initialize the recycler view
     */
    public void loadWallpapers() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // A positive count sends the load to the shared thread pool, where it may start at once;
        // otherwise it waits its turn on the serial executor.
        if (WallpaperDatabase.getInstance(requireActivity()).getWallpapersCount() > 0) {
            loadTask = new WallpapersLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadTask = new WallpapersLoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column count is read from resources again so that the grid uses the value for the
        // new configuration.
        RecyclerViewColumns.resetSpanCount(mRecyclerView, requireActivity()
                .getResources().getInteger(IntegerIds.wallpapers_column_count));
        RecyclerViewHelper.resetBottomPadding(mRecyclerView, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(requireActivity(),
                requireActivity().getResources().getInteger(IntegerIds.wallpapers_column_count)));
        mRecyclerView.setHasFixedSize(false);

        // In card style only the left and top edges get the margin; setPadding also zeroes right
        // and bottom, so the bottom padding is reset after it.
        if (WallpaperBoardApplication.getWallpaperGridStyle() == WallpaperBoardApplication.GRID_STYLE_CARD) {
            int margin = requireActivity().getResources().getDimensionPixelSize(DimenIds.card_margin);
            mRecyclerView.setPadding(margin, margin, 0, 0);
        }
        RecyclerViewHelper.resetBottomPadding(mRecyclerView, true);

        mSwipe.setColorSchemeColors(ThemeColors.getColor(
                requireActivity(), ColorIds.colorAccent));
        mSwipe.setOnRefreshListener(this::refreshWallpapers);

        loadWallpapers();
    }

    private class WallpapersLoadTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Written on the worker thread and read in onPostExecute on the main thread.
         */
        private List<Wallpaper> wallpapers;

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A task cancelled before it runs skips the read and returns false.
            if (!isCancelled()) {
                try {
                    // If cancel(true) has interrupted this thread, sleep throws
                    // InterruptedException, and the catch logs it and returns false.
                    Thread.sleep(1);
                    // requireActivity throws IllegalStateException once the fragment is detached;
                    // the catch turns that into false as well.
                    wallpapers = WallpaperDatabase.getInstance(requireActivity()).getWallpapers();
                    return true;
                } catch (Exception e) {
                    ErrorLogger.log(Log.getStackTraceString(e));
                    return false;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // getActivity is checked first because requireActivity would throw on a detached
            // fragment.
            if (getActivity() == null) return;
            if (requireActivity().isFinishing()) return;

            loadTask = null;

            // Both indicators are cleared on success and on failure alike; a failed read keeps the
            // previous adapter, if there is one.
            mSwipe.setRefreshing(false);
            mProgress.setVisibility(View.GONE);

            if (success) {
                mRecyclerView.setAdapter(new WallpapersAdapter(requireActivity(), wallpapers,
                        false, false));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When a pull-to-refresh already shows its spinner, the progress bar stays hidden, so
            // only one indicator is visible.
            if (!mSwipe.isRefreshing()) {
                mProgress.setVisibility(View.VISIBLE);
            }
        }
    }
}
