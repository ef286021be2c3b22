/*
 * Binds six view fields of a CategoryWallpapersFragment to views looked up by resource id in a
 * given root view, and nulls them on unbind. The stored fragment reference is the only state, and
 * it lets unbind detect a second call.
 */
package com.dm.wallpaper.board.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import resources.ResourceIds;

public class CategoryWallpapersFragment3_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null afterwards means the bindings are cleared.
     */
    private CategoryWallpapersFragment fragment;

    public CategoryWallpapersFragment3_ViewBinding(CategoryWallpapersFragment target, View view) {
        this.fragment = target;
        // Each lookup throws, naming the field, if the id is absent or the view has another type,
        // so the layout needs all six ids.
        target.mAppBar = Utils.findRequiredViewAsType(view, ResourceIds.appbar, "field 'mAppBar'", AppBarLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(view, ResourceIds.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mCategory = Utils.findRequiredViewAsType(view, ResourceIds.category, "field 'mCategory'", TextView.class);
        target.mCount = Utils.findRequiredViewAsType(view, ResourceIds.count, "field 'mCount'", TextView.class);
        target.mSearchResult = Utils.findRequiredViewAsType(view, ResourceIds.search_result, "field 'mSearchResult'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(view, ResourceIds.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CategoryWallpapersFragment target = this.fragment;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first so any repeated unbind reaches the exception above.
            this.fragment = null;
            target.mAppBar = null;
            target.mToolbar = null;
            target.mCategory = null;
            target.mCount = null;
            target.mSearchResult = null;
            target.mRecyclerView = null;
        }
    }
}
