/*
 * Lists the wallpapers from WallpaperDatabase3 in a grid, with pull-to-refresh and a progress bar.
 * onCreateView binds the views, and onActivityCreated sets up the grid and the swipe listener and
 * then calls loadWallpapers. Each load is a Wallpapers3LoadTask that fetches the list on a worker
 * thread and sets a new WallpapersAdapter3 on the main thread. The loadTask field marks a pending
 * load from its start until onPostExecute clears it, and refreshWallpapers declines to start
 * another while it is set.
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
import com.dm.wallpaper.board.adapters.WallpapersAdapter3;
import com.dm.wallpaper.board.applications.WallpaperBoardApplication;

import items.Wallpaper;

import preferences.AppPrefs;

import tasks.WallpaperCacheManager3;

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

import databases.WallpaperDatabase3;

/*
 * Wallpapers fragment class
 * Loads wallpapers then puts them into a recycler view
 */

public class WallpapersFragment3 extends Fragment {

    /**
     * Assigned by ButterKnife.bind in onCreateView, and null before it runs.
     */
    @BindView(R2.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R2.id.swipe)
    SwipeRefreshLayout mSwipe;
    @BindView(R2.id.progress)
    MaterialProgressBar mProgress;

    /**
     * Task started last; onPostExecute nulls it, but only when the activity is attached and not
     * finishing.
     */
    private AsyncTask<Void, Void, Boolean> loadTask;

    /*
     * Refresh wallpapers asynchronously
     */
    private void refreshWallpapers() {
        // If a load is pending, the pull only stops the spinner: two quick pulls start one task,
        // and the second pull just hides the spinner.
        if (loadTask != null) {
            mSwipe.setRefreshing(false);
            return;
        }
        // WallpaperCacheManager3 is started first; the serial executor then runs tasks one at a
        // time, in the order they were queued.
        WallpaperCacheManager3.with(requireActivity()).start();
        loadTask = new Wallpapers3LoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_wallpapers,
                container, false);
        ButterKnife.bind(this, view);
        // The shadow view is hidden when the preference is off; a layout without that id is left
        // alone.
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
        // cancel(true) interrupts a running read and prevents onPostExecute, so a destroyed
        // fragment's views are not used.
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
        // A positive count runs the load on the thread pool; otherwise it waits on the serial
        // executor behind other serial tasks.
        if (WallpaperDatabase3.getInstance(requireActivity()).getWallpapersCount() > 0) {
            loadTask = new Wallpapers3LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadTask = new Wallpapers3LoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column count is taken from resources again so the grid matches the new
        // configuration.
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

        // Only left and top receive the card margin; because setPadding zeroes the bottom, the
        // bottom padding is reset after it.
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

    private class Wallpapers3LoadTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Filled on the worker thread in doInBackground and read on the main thread in
         * onPostExecute.
         */
        private List<Wallpaper> wallpapers;

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A task that was cancelled before it started returns false without reading.
            if (!isCancelled()) {
                try {
                    // An interrupt from cancel(true) makes sleep throw InterruptedException, which
                    // is logged and returned as false.
                    Thread.sleep(1);
                    // requireActivity throws IllegalStateException if the fragment is detached;
                    // the catch also reports that as false.
                    wallpapers = WallpaperDatabase3.getInstance(requireActivity()).getWallpapers();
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

            // getActivity is tested before requireActivity, which would throw if the fragment were
            // detached.
            if (getActivity() == null) return;
            if (requireActivity().isFinishing()) return;

            loadTask = null;

            // The indicators are cleared whether or not the read succeeded; on failure the
            // previous adapter, if any, stays in place.
            mSwipe.setRefreshing(false);
            mProgress.setVisibility(View.GONE);

            if (success) {
                mRecyclerView.setAdapter(new WallpapersAdapter3(requireActivity(), wallpapers,
                        false, false));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When pull-to-refresh already shows its spinner, the progress bar is not shown too.
            if (!mSwipe.isRefreshing()) {
                mProgress.setVisibility(View.VISIBLE);
            }
        }
    }
}
