/*
 * Looks up seven views of a CollectionFragment3 layout by resource id and stores them in the
 * fragment's fields, then nulls those fields on unbind, following ButterKnife's Unbinder contract.
 * The constructor needs the fragment's inflated view as source, and unbind is meant to run once
 * when that view is destroyed.
 */
package com.dm.wallpaper.board.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import resources.ResourceIds;

public class CollectionFragment3_ViewBinding implements Unbinder {

    /**
     * Kept only so unbind can reach the fragment; it becomes null after unbind, which marks this
     * binding as used up.
     */
    private CollectionFragment3 fragment;

    public CollectionFragment3_ViewBinding(CollectionFragment3 fragment, View source) {
        this.fragment = fragment;
        // Each lookup throws with a message built from the quoted field text if the id is absent
        // or the view has another type, so the source layout must hold all seven views.
        fragment.mSearchBar = Utils.findRequiredViewAsType(source, ResourceIds.search_bar, "field 'mSearchBar'", CardView.class);
        fragment.mNavigation = Utils.findRequiredViewAsType(source, ResourceIds.navigation, "field 'mNavigation'", ImageView.class);
        fragment.mMenuSort = Utils.findRequiredViewAsType(source, ResourceIds.sort, "field 'mMenuSort'", ImageView.class);
        fragment.mAppBar = Utils.findRequiredViewAsType(source, ResourceIds.appbar, "field 'mAppBar'", AppBarLayout.class);
        fragment.mToolbar = Utils.findRequiredViewAsType(source, ResourceIds.toolbar, "field 'mToolbar'", Toolbar.class);
        fragment.mTab = Utils.findRequiredViewAsType(source, ResourceIds.tab, "field 'mTab'", TabLayout.class);
        fragment.mPager = Utils.findRequiredViewAsType(source, ResourceIds.pager, "field 'mPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        CollectionFragment3 fragment = this.fragment;
        // A second unbind call fails here rather than repeating the clearing.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropped first so this binding no longer keeps a reference to the fragment.
        this.fragment = null;
        fragment.mSearchBar = null;
        fragment.mNavigation = null;
        fragment.mMenuSort = null;
        fragment.mAppBar = null;
        fragment.mToolbar = null;
        fragment.mTab = null;
        fragment.mPager = null;
    }
}
