package com.dm.wallpaper.board.applications;

import android.app.Application;

import me.syvotor.video.wallpaper.util.BillingClientLifecycle;
import util.ContextHolder;

/**
 * The app's Application: it hands its context to ContextHolder and starts billing when the
 * program starts.
 */
public class WallpaperBoardApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.setContext(this);
        BillingClientLifecycle.getInstance(this);
    }
}
