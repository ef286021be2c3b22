/*
 * Position 0 gives the parallax list and any other position the 3D list. Once the activity exists,
 * the cache manager is started unless the application already marks the 3D collection loaded. A
 * callback that reports a change then reloads the pages that still have views.
 */
package com.dm.wallpaper.board.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dm.wallpaper.board.applications.WallpaperBoardApplication;

import caches.WallpaperCacheManager;
import me.syvotor.live.wallpaper.R;

/**
 * The image section's collection: the parallax list and the 3D list, under the search bar. The
 * activity loads the parallax feed; the 3D feed is loaded here, once while the program runs.
 */
public class CollectionFragment4 extends SectionCollectionFragment {

    @Override
    protected int[] getPageTitles() {
        return new int[]{R.string.tab_images, R.string.tab_3d};
    }

    @Override
    protected Fragment createPage(int position) {
        return position == 0 ? new WallpapersFragment4() : new WallpapersFragment();
    }

    @Override
    protected int getTitle() {
        // 0 makes the base show the search bar and sort button rather than a title.
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!WallpaperBoardApplication.is3dCollectionLoaded()) {
            WallpaperCacheManager.with(requireActivity()).callback(changed -> {
                // No change means nothing to reload; a callback after the fragment has left its
                // activity is dropped, since refresh works through its child fragment manager.
                if (changed && isAdded()) {
                    refresh();
                }
            }).start();
        }
    }

    @Override
    public void refresh() {
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page.getView() == null) continue;
            if (page instanceof WallpapersFragment4) {
                ((WallpapersFragment4) page).loadWallpapers();
            } else if (page instanceof WallpapersFragment) {
                ((WallpapersFragment) page).loadWallpapers();
            }
        }
    }
}
