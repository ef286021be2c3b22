/*
 * Gives the base collection one page, a video list at every position, and a fixed drawer title in
 * place of the search bar.
 */
package com.dm.wallpaper.board.fragments;

import androidx.fragment.app.Fragment;

import me.syvotor.live.wallpaper.R;

/**
 * The video section's collection: one page, the video list.
 */
public class CollectionFragment2 extends SectionCollectionFragment {

    @Override
    protected int[] getPageTitles() {
        return new int[]{R.string.tab_videos};
    }

    @Override
    protected Fragment createPage(int position) {
        return new WallpapersFragment2();
    }

    @Override
    protected int getTitle() {
        return R.string.drawer_online_videos;
    }

    @Override
    public void refresh() {
        // Only pages whose view still exists are reloaded; the pager may keep a page whose view it
        // has destroyed.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof WallpapersFragment2 && page.getView() != null) {
                ((WallpapersFragment2) page).loadWallpapers();
            }
        }
    }
}
