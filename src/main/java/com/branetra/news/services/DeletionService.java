/*
 * Deletes offline article copies older than a week from the folder that ArticleFetcherJob writes
 * to. setServiceAlarm schedules or cancels a daily inexact alarm that starts this service. Each
 * start runs onHandleIntent on the IntentService's worker thread.
 */
package com.branetra.news.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.branetra.news.utils.cache.ArticleFetcherJob;

import java.io.File;

public class DeletionService extends IntentService {

    public static final int MAX_AGE_IN_DAYS = 7;

    public DeletionService() {
        super("DeletionService");
    }

    public static void setServiceAlarm(Context context, boolean isOn) {
        // Request code 0 with the same intent yields an equal PendingIntent on every call, so the
        // cancel branch matches the alarm that was scheduled.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, DeletionService.class),
                PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (isOn) {
            // The first run comes one day from now and later runs about daily; the RTC type does
            // not wake a sleeping device.
            alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The cut-off is 7 × INTERVAL_DAY ms before now. A file last modified eight days ago is
        // deleted, and one modified six days ago is kept.
        long oldest = System.currentTimeMillis() - MAX_AGE_IN_DAYS * AlarmManager.INTERVAL_DAY;
        for (File file : ArticleFetcherJob.getOfflineFolder(this).listFiles()) {
            // Age is judged by the file's modification time, which changes each time
            // ArticleFetcherJob rewrites a copy.
            if (file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
