package com.branetra.news.modules.tracking;

import android.content.Context;
import android.util.Log;

import com.branetra.news.GlobalSettings;

/**
 * Hands screen views to analytics. No analytics service is linked in: the log stands in for it.
 */
public class TrackingUtils {

    private final Context mContext;

    private TrackingUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static TrackingUtils getTracker(Context context) {
        return new TrackingUtils(context);
    }

    public void trackView(int screenName) {
        if (GlobalSettings.getInstance(mContext).isTrackingAllowed()) {
            Log.i("Tracking", mContext.getString(screenName));
        }
    }
}
