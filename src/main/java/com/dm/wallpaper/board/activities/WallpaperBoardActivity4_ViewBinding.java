/*
 * Binds WallpaperBoardActivity4's drawer field to the view tree and clears it again. The
 * constructor finds the drawer layout in the source view and assigns it; unbind nulls the field
 * and forgets the activity.
 */
package com.dm.wallpaper.board.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import resources.ResourceIds;

public class WallpaperBoardActivity4_ViewBinding implements Unbinder {

  private WallpaperBoardActivity4 target;

  @UiThread
  public WallpaperBoardActivity4_ViewBinding(WallpaperBoardActivity4 target, View source) {
    this.target = target;

    // Throws when the view is missing or of another type, naming the quoted field in the error.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source,
            ResourceIds.drawer_layout, "field \'mDrawerLayout\'", DrawerLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallpaperBoardActivity4 target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
  }
}
