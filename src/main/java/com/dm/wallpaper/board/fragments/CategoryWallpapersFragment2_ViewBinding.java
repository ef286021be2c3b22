/*
 * Looks up six views by resource id inside a source view and stores them in the fields of a
 * CategoryWallpapersFragment. The constructor does all the binding. unbind() then nulls the same
 * fields and can run only once per binding.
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

public class CategoryWallpapersFragment2_ViewBinding implements Unbinder {
    /**
     * Stays set from construction until unbind(); a null value marks the bindings as already
     * cleared.
     */
    private CategoryWallpapersFragment target;

    public CategoryWallpapersFragment2_ViewBinding(CategoryWallpapersFragment target, View source) {
        this.target = target;

        // The lookup fails with an exception if the id is absent or the view has another type; the
        // quoted text names the field in that message.
        target.mAppBar = Utils.findRequiredViewAsType(source, ResourceIds.appbar, "field 'mAppBar'", AppBarLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, ResourceIds.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mCategory = Utils.findRequiredViewAsType(source, ResourceIds.category, "field 'mCategory'", TextView.class);
        target.mCount = Utils.findRequiredViewAsType(source, ResourceIds.count, "field 'mCount'", TextView.class);
        target.mSearchResult = Utils.findRequiredViewAsType(source, ResourceIds.search_result, "field 'mSearchResult'", TextView.class);

        target.mRecyclerView = Utils.findRequiredViewAsType(source, ResourceIds.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CategoryWallpapersFragment target = this.target;
        // A second unbind() throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these references keeps the fragment from holding the views after unbinding.
        target.mAppBar = null;
        target.mToolbar = null;
        target.mCategory = null;
        target.mCount = null;
        target.mSearchResult = null;

        target.mRecyclerView = null;
    }
}
