/*
 * Displays the wallpapers that VipCacheCleaner returns in a grid, with pull-to-refresh and a
 * progress bar. onCreateView binds the views, and onActivityCreated sets up the grid and the swipe
 * listener and then calls loadWallpapers. VipCacheCleaner both decides the executor through its
 * count and supplies the list, which a Wallpapers4LoadTask reads on a worker thread before setting
 * a WallpapersAdapter4 on the main thread. loadTask is set when a task starts and cleared in
 * onPostExecute, and a refresh is ignored while it is set.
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
import com.dm.wallpaper.board.adapters.WallpapersAdapter4;
import com.dm.wallpaper.board.applications.WallpaperBoardApplication;

import items.Wallpaper;

import preferences.AppPrefs;

import tasks.VipCollectionLoader;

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

import databases.VipCacheCleaner;

/*
 * Wallpapers fragment class
 * Loads wallpapers then puts them into a recycler view
 */

public class WallpapersFragment4 extends Fragment {

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and are null before then.
     */
    @BindView(R2.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R2.id.swipe)
    SwipeRefreshLayout mSwipe;
    @BindView(R2.id.progress)
    MaterialProgressBar mProgress;

    /**
     * The task started last; it returns to null in onPostExecute, and only if the activity is
     * still attached and not finishing.
     */
    private AsyncTask<Void, Void, Boolean> loadTask;

    /*
     * Refresh wallpapers asynchronously
     */
    private void refreshWallpapers() {
        // A pending task turns a pull-to-refresh into a no-op apart from stopping the spinner; two
        // quick pulls still start only one task.
        if (loadTask != null) {
            mSwipe.setRefreshing(false);
            return;
        }
        // VipCollectionLoader is started before the task is queued; the serial executor runs
        // queued tasks one by one, in order.
        VipCollectionLoader.with(requireActivity()).start();
        loadTask = new Wallpapers4LoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_wallpapers,
                container, false);
        ButterKnife.bind(this, view);
        // If the shadow preference is off, the shadow view is hidden when the layout contains it.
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
        // cancel(true) interrupts a running read, and a cancelled task never calls onPostExecute
        // on this destroyed fragment.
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
        // A positive count lets the load run at once on the thread pool; otherwise it is queued on
        // the serial executor.
        if (VipCacheCleaner.getInstance(requireActivity()).getWallpapersCount() > 0) {
            loadTask = new Wallpapers4LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadTask = new Wallpapers4LoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reading the column count from resources again gives the grid the value for the new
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

        // Card style sets only a left and top margin; setPadding zeroes the bottom, so the bottom
        // padding reset has to follow it.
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

    private class Wallpapers4LoadTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Written in doInBackground on the worker thread and read in onPostExecute on the main
         * thread.
         */
        private List<Wallpaper> wallpapers;

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A task cancelled before it started does no read and yields false.
            if (!isCancelled()) {
                try {
                    // Once cancel(true) has interrupted the thread, sleep throws
                    // InterruptedException, and the catch logs it and returns false.
                    Thread.sleep(1);
                    // requireActivity throws IllegalStateException if the fragment is detached;
                    // the catch reports that as false too.
                    wallpapers = VipCacheCleaner.getInstance(requireActivity()).getWallpapers();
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

            // getActivity is checked first because requireActivity throws on a detached fragment.
            if (getActivity() == null) return;
            if (requireActivity().isFinishing()) return;

            loadTask = null;

            // Both indicators are cleared on success and failure alike; a failed read keeps the
            // previous adapter, if any.
            mSwipe.setRefreshing(false);
            mProgress.setVisibility(View.GONE);

            // Only a successful read swaps in a new WallpapersAdapter4 with the loaded list.
            if (success) {
                mRecyclerView.setAdapter(new WallpapersAdapter4(requireActivity(), wallpapers,
                        false, false));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown unless mSwipe.isRefreshing() holds; onPostExecute hides it again.
            if (!mSwipe.isRefreshing()) {
                mProgress.setVisibility(View.VISIBLE);
            }
        }
    }
}
