/*
 * Binds the preview activity's four view fields by resource ID when constructed, and fails on a
 * missing or wrongly typed view. unbind nulls them again.
 */
package com.dm.wallpaper.board.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import resources.ResourceIds;

public class WallpaperBoardPreviewActivity3_ViewBinding implements Unbinder {
  private WallpaperBoardPreviewActivity3 target;

  public WallpaperBoardPreviewActivity3_ViewBinding(WallpaperBoardPreviewActivity3 target,
      View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, ResourceIds.view_video, "field 'mImageView'", VideoView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, ResourceIds.progress, "field 'mProgress'", ProgressBar.class);
    target.mProgressBarDownload = Utils.findRequiredViewAsType(source, ResourceIds.progress_bar_download, "field 'mProgressBarDownload'", ProgressBar.class);
    target.mBack = Utils.findRequiredViewAsType(source, ResourceIds.btn_back, "field 'mBack'", ImageView.class);
  }

  /**
   * A second call throws. Clearing target first makes any later call detectable, and nulling the
   * fields lets the views be released.
   */
  @Override
  public void unbind() {
    WallpaperBoardPreviewActivity3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mProgress = null;
    target.mProgressBarDownload = null;
    target.mBack = null;
  }
}
