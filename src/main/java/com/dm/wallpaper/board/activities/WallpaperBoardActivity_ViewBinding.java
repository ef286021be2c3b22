/*
 * ButterKnife binder for WallpaperBoardActivity4: the constructor looks up the required drawer
 * layout and assigns mDrawerLayout, and unbind nulls the target and the field. Calling unbind
 * twice throws IllegalStateException.
 */
package com.dm.wallpaper.board.activities;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import resources.ResourceIds;

public class WallpaperBoardActivity_ViewBinding implements Unbinder {
    private WallpaperBoardActivity4 target;

    public WallpaperBoardActivity_ViewBinding(WallpaperBoardActivity4 target, View source) {
        this.target = target;
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, ResourceIds.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    }

    @Override
    public void unbind() {
        WallpaperBoardActivity4 target = this.target;
        if (target != null) {
            this.target = null;
            target.mDrawerLayout = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
