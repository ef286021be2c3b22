/*
 * Assigns WallpapersFragment2's three view fields from a root view and clears them in unbind. The
 * constructor has to run before the fragment uses those views, and unbind can succeed only once.
 */
package com.dm.wallpaper.board.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import resources.ResourceIds;

public class WallpapersFragment2_ViewBinding implements Unbinder {
  private WallpapersFragment2 target;

  public WallpapersFragment2_ViewBinding(WallpapersFragment2 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is missing or the view has
    // another type, and names the field in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, ResourceIds.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipe = Utils.findRequiredViewAsType(source, ResourceIds.swipe, "field 'mSwipe'", SwipeRefreshLayout.class);
    target.mProgress = Utils.findRequiredViewAsType(source, ResourceIds.progress, "field 'mProgress'", MaterialProgressBar.class);
  }

  @Override
  public void unbind() {
    WallpapersFragment2 target = this.target;
    // target is copied to a local and the field is nulled, so a second unbind fails here instead
    // of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipe = null;
    target.mProgress = null;
  }
}
