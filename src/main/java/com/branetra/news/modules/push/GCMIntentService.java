/*
 * Background service that, on its activate-default-channels action, stores the default push
 * channels from resources. It does so only when no channel set has been saved yet.
 */
package com.branetra.news.modules.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.branetra.news.GlobalSettings;
import com.branetra.news.R;

import java.util.Arrays;
import java.util.HashSet;

public class GCMIntentService extends IntentService {

    private static final String ACTION_ACTIVATE_DEFAULT_CHANNELS = "com.branetra.news.push.ACTIVATE_DEFAULT_CHANNELS";

    public GCMIntentService() {
        super("GCMIntentService");
    }

    public static void startActionActivateDefaultChannels(Context context) {
        context.startService(new Intent(context, GCMIntentService.class).setAction(ACTION_ACTIVATE_DEFAULT_CHANNELS));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GlobalSettings settings = GlobalSettings.getInstance(this);
        // The null check keeps any saved choice, even an empty one, from being replaced by the
        // defaults.
        if (ACTION_ACTIVATE_DEFAULT_CHANNELS.equals(intent.getAction()) && settings.getPushChannels() == null) {
            settings.setPushChannels(new HashSet<>(Arrays.asList(getResources().getStringArray(R.array.push_default_channels))));
        }
    }
}
