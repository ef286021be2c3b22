/*
 * Looks up seven views in a source view by resource id and stores each, cast to its expected type,
 * in a field of the Muzei settings activity. Calling unbind later clears those fields and the held
 * activity, and binding cannot be cleared twice.
 */
package com.dm.wallpaper.board.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import resources.ResourceIds;

public class WallpaperBoardMuzeiActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
   */
  private WallpaperBoardMuzeiActivity target;

  /**
   * The source view must already contain every listed id when this runs, since each lookup is
   * required.
   */
  public WallpaperBoardMuzeiActivity_ViewBinding(WallpaperBoardMuzeiActivity target, View source) {
    this.target = target;

    // The quoted field name only labels the error raised when a view is absent or of the wrong
    // type.
    target.mScrollView = Utils.findRequiredViewAsType(source, ResourceIds.scrollview, "field 'mScrollView'", NestedScrollView.class);
    target.mRefreshDuration = Utils.findRequiredViewAsType(source, ResourceIds.muzei_refresh_duration, "field 'mRefreshDuration'", LinearLayout.class);
    target.mRotateTimeText = Utils.findRequiredViewAsType(source, ResourceIds.muzei_rotate_time, "field 'mRotateTimeText'", TextView.class);
    target.mWifiOnly = Utils.findRequiredViewAsType(source, ResourceIds.muzei_wifi_only, "field 'mWifiOnly'", LinearLayout.class);
    target.mWifiOnlyCheck = Utils.findRequiredViewAsType(source, ResourceIds.muzei_wifi_only_check, "field 'mWifiOnlyCheck'", AppCompatCheckBox.class);
    target.mSelectCategories = Utils.findRequiredViewAsType(source, ResourceIds.muzei_select_categories, "field 'mSelectCategories'", LinearLayout.class);
    target.mSave = Utils.findRequiredViewAsType(source, ResourceIds.muzei_save, "field 'mSave'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WallpaperBoardMuzeiActivity target = this.target;
    // A second unbind finds the target already null and fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views once they are no longer
    // needed.
    target.mScrollView = null;
    target.mRefreshDuration = null;
    target.mRotateTimeText = null;
    target.mWifiOnly = null;
    target.mWifiOnlyCheck = null;
    target.mSelectCategories = null;
    target.mSave = null;
  }
}
