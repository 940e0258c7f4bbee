/*
 * Application object that stores a static reference to itself in onCreate. It holds app-wide
 * state: a lazily built JobManager and public fields shared across activities, such as when the
 * offline dialog last appeared.
 */
package com.branetra.news;

import android.app.Application;

import com.path.android.jobqueue.JobManager;

import org.joda.time.DateTime;

import java.util.concurrent.atomic.AtomicBoolean;

public class CustomApplication extends Application {

    private static CustomApplication sInstance;
    private JobManager mJobManager;

    public DateTime mLastOfflineDialogShown;
    public long mStartPageLastUpdated = 0L;
    public AtomicBoolean mConfigurationChanged = new AtomicBoolean(false);

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static CustomApplication getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so concurrent first calls cannot build two managers.
     */
    public synchronized JobManager getJobManager() {
        if (mJobManager == null) {
            mJobManager = new JobManager(this);
        }
        return mJobManager;
    }
}
