/*
 * Starts another installed app by package name. It returns false when that package has no launch
 * intent, for example when it is not installed, leaving the fallback to the caller.
 */
package com.branetra.news.modules.epaper;

import android.app.Activity;
import android.content.Intent;

import com.branetra.news.R;

public class ExternalEpaper {

    public static boolean open(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getString(R.string.epaperPackage));
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
