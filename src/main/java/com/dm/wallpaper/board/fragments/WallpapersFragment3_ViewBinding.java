/*
 * Assigns WallpapersFragment3's three view fields from a root view and clears them in unbind. The
 * constructor must run before the fragment uses those views, and unbind works only once.
 */
package com.dm.wallpaper.board.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import resources.ResourceIds;

public class WallpapersFragment3_ViewBinding implements Unbinder {
  private WallpapersFragment3 target;

  public WallpapersFragment3_ViewBinding(WallpapersFragment3 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view has
    // another type; the message names the field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, ResourceIds.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipe = Utils.findRequiredViewAsType(source, ResourceIds.swipe, "field 'mSwipe'", SwipeRefreshLayout.class);
    target.mProgress = Utils.findRequiredViewAsType(source, ResourceIds.progress, "field 'mProgress'", MaterialProgressBar.class);
  }

  @Override
  public void unbind() {
    WallpapersFragment3 target = this.target;
    // Copying target to a local and then nulling the field means that a repeated unbind call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipe = null;
    target.mProgress = null;
  }
}
