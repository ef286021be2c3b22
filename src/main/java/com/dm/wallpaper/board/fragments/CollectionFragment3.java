/*
 * Gives the base collection one page, a VIP list at every position, and a fixed drawer title in
 * place of the search bar.
 */
package com.dm.wallpaper.board.fragments;

import androidx.fragment.app.Fragment;

import me.syvotor.live.wallpaper.R;

/**
 * The VIP section's collection: one page, the VIP list.
 */
public class CollectionFragment3 extends SectionCollectionFragment {

    @Override
    protected int[] getPageTitles() {
        return new int[]{R.string.tab_vip};
    }

    @Override
    protected Fragment createPage(int position) {
        return new WallpapersFragment3();
    }

    @Override
    protected int getTitle() {
        return R.string.drawer_vip;
    }

    @Override
    public void refresh() {
        for (Fragment page : getChildFragmentManager().getFragments()) {
            // Only pages whose view still exists are reloaded; the pager may keep a page whose
            // view it has destroyed.
            if (page instanceof WallpapersFragment3 && page.getView() != null) {
                ((WallpapersFragment3) page).loadWallpapers();
            }
        }
    }
}
