/*
 * Looks up seven child views in a fragment's inflated layout by resource id and stores each in a
 * field of that fragment, then clears those fields again on unbind. The constructor does every
 * lookup at once, so all seven views must exist when it runs. Unbind may run only once per
 * binding.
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

public class CollectionFragment2_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the fragment; null means the bindings were already cleared.
   */
  private CollectionFragment2 target;

  public CollectionFragment2_ViewBinding(CollectionFragment2 target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view has another
    // type.
    target.mSearchBar = Utils.findRequiredViewAsType(source, ResourceIds.search_bar, "field 'mSearchBar'", CardView.class);
    target.mNavigation = Utils.findRequiredViewAsType(source, ResourceIds.navigation, "field 'mNavigation'", ImageView.class);
    target.mMenuSort = Utils.findRequiredViewAsType(source, ResourceIds.sort, "field 'mMenuSort'", ImageView.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, ResourceIds.appbar, "field 'mAppBar'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, ResourceIds.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTab = Utils.findRequiredViewAsType(source, ResourceIds.tab, "field 'mTab'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, ResourceIds.pager, "field 'mPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CollectionFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first makes any later unbind call fail the check above.
    this.target = null;

    // Drops the fragment's references to the views it was bound to.
    target.mSearchBar = null;
    target.mNavigation = null;
    target.mMenuSort = null;
    target.mAppBar = null;
    target.mToolbar = null;
    target.mTab = null;
    target.mPager = null;
  }
}
