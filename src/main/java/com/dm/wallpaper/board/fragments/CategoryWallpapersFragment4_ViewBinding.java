/*
 * Finds six views by id in a fragment's layout and stores them in its fields, then clears those
 * fields on unbind. The constructor binds immediately, and unbind works exactly once.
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

public class CategoryWallpapersFragment4_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and used by unbind to reach the fragment; null afterwards, which
     * marks this binding as already cleared.
     */
    private CategoryWallpapersFragment fragment;

    public CategoryWallpapersFragment4_ViewBinding(CategoryWallpapersFragment target, View source) {
        this.fragment = target;

        // Each lookup searches the source view tree by id and casts the result to the given class;
        // the quoted text names the field in the exception thrown when the view is missing or of
        // another type.
        target.mAppBar = Utils.findRequiredViewAsType(source, ResourceIds.appbar, "field 'mAppBar'", AppBarLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, ResourceIds.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mCategory = Utils.findRequiredViewAsType(source, ResourceIds.category, "field 'mCategory'", TextView.class);
        target.mCount = Utils.findRequiredViewAsType(source, ResourceIds.count, "field 'mCount'", TextView.class);
        target.mSearchResult = Utils.findRequiredViewAsType(source, ResourceIds.search_result, "field 'mSearchResult'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, ResourceIds.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CategoryWallpapersFragment target = this.fragment;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.fragment = null;

        target.mAppBar = null;
        target.mToolbar = null;
        target.mCategory = null;
        target.mCount = null;
        target.mSearchResult = null;
        target.mRecyclerView = null;
    }
}
