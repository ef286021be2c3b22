/*
 * Fills the preview activity's six view fields from a root view and clears them again. The
 * constructor looks up each field by resource id as a required view of a fixed type. unbind sets
 * every field to null. It works once: a second call throws because the stored target is already
 * cleared.
 */
package com.dm.wallpaper.board.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.irimiaionut.parallaxImageView.ParallaxImageView;

import resources.ResourceIds;

public class WallpaperBoardPreviewActivity4_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private WallpaperBoardPreviewActivity4 target;

  public WallpaperBoardPreviewActivity4_ViewBinding(WallpaperBoardPreviewActivity4 target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is absent or the view has
    // another type, so a layout lacking any of these views fails at bind time.
    target.mProgress = Utils.findRequiredViewAsType(source, ResourceIds.progress, "field 'mProgress'", ProgressBar.class);
    target.mProgressBarDownload = Utils.findRequiredViewAsType(source, ResourceIds.progress_bar_download, "field 'mProgressBarDownload'", ProgressBar.class);
    target.mBack = Utils.findRequiredViewAsType(source, ResourceIds.btn_back, "field 'mBack'", ImageView.class);
    target.mLayerWallpaper1 = Utils.findRequiredViewAsType(source, ResourceIds.layer_wallpaper1, "field 'mLayerWallpaper1'", ParallaxImageView.class);
    target.mLayerWallpaper2 = Utils.findRequiredViewAsType(source, ResourceIds.layer_wallpaper2, "field 'mLayerWallpaper2'", ParallaxImageView.class);
    target.mLayerWallpaper3 = Utils.findRequiredViewAsType(source, ResourceIds.layer_wallpaper3, "field 'mLayerWallpaper3'", ParallaxImageView.class);
  }

  @Override
  public void unbind() {
    WallpaperBoardPreviewActivity4 target = this.target;
    // The target is copied to a local first so the field can be cleared before the views are
    // released; a repeated call sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views; the activity must not use them after this.
    target.mProgress = null;
    target.mProgressBarDownload = null;
    target.mBack = null;
    target.mLayerWallpaper1 = null;
    target.mLayerWallpaper2 = null;
    target.mLayerWallpaper3 = null;
  }
}
