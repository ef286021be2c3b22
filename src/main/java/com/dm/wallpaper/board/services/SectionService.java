/*
 * Subclasses name the section's database; the service does nothing on start and refuses binding.
 * onTaskRemoved closes that database, starts a cache sync if AppPrefs reports the cache unsynced,
 * then stops the service.
 */
package com.dm.wallpaper.board.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import databases.SectionDatabase;
import preferences.AppPrefs;
import tasks.CacheSyncTask;

/**
 * Runs while a section's activity is open: the activity starts it in onCreate and stops it in
 * onDestroy. When the user removes the task, which can end the activity without onDestroy, it
 * does the activity's clean-up in its place: closes the section's database and syncs the cache.
 */
public abstract class SectionService extends Service {

    protected abstract SectionDatabase getDatabase();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: the system does not restart the service after killing its process.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        getDatabase().close();
        if (!AppPrefs.get(this).isCacheSynced()) {
            // The application context outlives this service, which stops just after; the thread
            // pool runs the sync alongside other AsyncTasks instead of queuing it behind them.
            CacheSyncTask.with(getApplicationContext()).start(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }
}
