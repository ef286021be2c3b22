/*
 * Fills the four @BindView fields of the preview activity from views found by id under the given
 * root view, and clears them again in unbind.
 */
package com.dm.wallpaper.board.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dm.wallpaper.board.R;

public class WallpaperBoardPreviewActivity2_ViewBinding implements Unbinder {
  private WallpaperBoardPreviewActivity2 target;

  public WallpaperBoardPreviewActivity2_ViewBinding(WallpaperBoardPreviewActivity2 target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.view_video, "field 'mImageView'", VideoView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.mProgressBarDownload = Utils.findRequiredViewAsType(source, R.id.progress_bar_download, "field 'mProgressBarDownload'", ProgressBar.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'mBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    WallpaperBoardPreviewActivity2 target = this.target;
    // Nulling target first makes a second unbind call throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mProgress = null;
    target.mProgressBarDownload = null;
    target.mBack = null;
  }
}
