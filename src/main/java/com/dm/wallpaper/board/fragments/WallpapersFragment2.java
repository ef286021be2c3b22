/*
 * Fills a grid with the wallpapers held in WallpaperDatabase2, offering pull-to-refresh and a
 * progress bar. onCreateView inflates and binds the views, and onActivityCreated configures the
 * grid and swipe listener before calling loadWallpapers. Every load is a Wallpapers2LoadTask: it
 * reads the list on a worker thread and installs a WallpapersAdapter2 on the main thread. loadTask
 * ties these together: it is set when a task starts and cleared in onPostExecute, and while it is
 * set a pull-to-refresh does nothing but stop the spinner.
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
import com.dm.wallpaper.board.adapters.WallpapersAdapter2;
import com.dm.wallpaper.board.applications.WallpaperBoardApplication;

import items.Wallpaper;

import preferences.AppPrefs;

import tasks.CollectionLoader;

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

import databases.WallpaperDatabase2;

/*
 * Wallpapers fragment class
 * Loads wallpapers then puts them into a recycler view
 */

public class WallpapersFragment2 extends Fragment {

    /**
     * ButterKnife.bind in onCreateView assigns these views; they stay null until then.
     */
    @BindView(R2.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R2.id.swipe)
    SwipeRefreshLayout mSwipe;
    @BindView(R2.id.progress)
    MaterialProgressBar mProgress;

    /**
     * Most recently started task; it is reset to null in onPostExecute, and only after the
     * activity checks pass.
     */
    private AsyncTask<Void, Void, Boolean> loadTask;

    /*
     * Refresh wallpapers asynchronously
     */
    private void refreshWallpapers() {
        // While a load is pending, a second pull does not queue another task; it only hides the
        // spinner the pull just showed.
        if (loadTask != null) {
            mSwipe.setRefreshing(false);
            return;
        }
        // CollectionLoader is started before the task is queued on the serial executor, which runs
        // its tasks one at a time in order.
        CollectionLoader.with(requireActivity()).start();
        loadTask = new Wallpapers2LoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_wallpapers,
                container, false);
        ButterKnife.bind(this, view);
        // When the shadow preference is disabled, the shadow view is hidden if the layout has one.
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
        // cancel(true) interrupts a running read, and a cancelled task does not reach
        // onPostExecute, so destroyed views are not touched.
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
        // With the count above zero the task goes to the parallel pool; with zero or less it is queued
        // serially behind other serial tasks.
        if (WallpaperDatabase2.getInstance(requireActivity()).getWallpapersCount() > 0) {
            loadTask = new Wallpapers2LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadTask = new Wallpapers2LoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reading the integer resource lets the grid take the column count for the new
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

        // Card style pads only left and top with the card margin; setPadding sets right and bottom
        // to zero, which is why the bottom padding is reset afterwards.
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

    private class Wallpapers2LoadTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Set in doInBackground on the worker thread and used in onPostExecute on the main thread.
         */
        private List<Wallpaper> wallpapers;

        @Override
        protected Boolean doInBackground(Void... voids) {
            // If the task was cancelled before it started, the read is skipped and the result is
            // false.
            if (!isCancelled()) {
                try {
                    // An interrupt from cancel(true) makes sleep throw InterruptedException, which
                    // the catch logs before returning false.
                    Thread.sleep(1);
                    // requireActivity throws IllegalStateException if the fragment has been
                    // detached by now; that failure is also logged and returned as false.
                    wallpapers = WallpaperDatabase2.getInstance(requireActivity()).getWallpapers();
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

            // If getActivity() is null or finishing, the method returns before any view is touched.
            if (getActivity() == null) return;
            if (requireActivity().isFinishing()) return;

            loadTask = null;

            // The spinner and progress bar are cleared whatever the result, so a failed read
            // leaves the old adapter, if any, with no indicator.
            mSwipe.setRefreshing(false);
            mProgress.setVisibility(View.GONE);

            // Only a successful read replaces the adapter; the two false arguments are passed to
            // WallpapersAdapter2 unchanged.
            if (success) {
                mRecyclerView.setAdapter(new WallpapersAdapter2(requireActivity(), wallpapers,
                        false, false));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A spinner already shown by pull-to-refresh keeps the progress bar hidden, so the
            // user sees only one indicator.
            if (!mSwipe.isRefreshing()) {
                mProgress.setVisibility(View.VISIBLE);
            }
        }
    }
}
