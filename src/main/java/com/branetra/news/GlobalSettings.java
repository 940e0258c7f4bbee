/*
 * Typed accessors over the private "global_settings" preferences file. They cover the start list
 * switch, the last opened breaking news text, tracking consent and the push channel set. Each
 * getInstance returns a new wrapper on the same file, and writes use apply.
 */
package com.branetra.news;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class GlobalSettings {

    private final SharedPreferences mPrefs;

    private GlobalSettings(Context context) {
        mPrefs = context.getSharedPreferences("global_settings", Context.MODE_PRIVATE);
    }

    public static GlobalSettings getInstance(Context context) {
        return new GlobalSettings(context.getApplicationContext());
    }

    public boolean isStartListEnabled() {
        return mPrefs.getBoolean("startListEnabled", true);
    }

    public void setStartListEnabled(boolean enabled) {
        mPrefs.edit().putBoolean("startListEnabled", enabled).apply();
    }

    public String getLastOpenedBreakingNews() {
        return mPrefs.getString("lastOpenedBreakingNews", "");
    }

    public void setLastOpenedBreakingNews(String text) {
        mPrefs.edit().putString("lastOpenedBreakingNews", text).apply();
    }

    /**
     * Checks whether any answer exists, separately from its value, so a stored false still counts
     * as answered.
     */
    public boolean hasTrackingAnswer() {
        return mPrefs.contains("trackingAllowed");
    }

    public boolean isTrackingAllowed() {
        return mPrefs.getBoolean("trackingAllowed", false);
    }

    public void setTrackingAllowed(boolean allowed) {
        mPrefs.edit().putBoolean("trackingAllowed", allowed).apply();
    }

    /**
     * Returns null rather than an empty set while no channels have been saved. GCMIntentService
     * applies defaults only in that case.
     */
    public Set<String> getPushChannels() {
        return mPrefs.getStringSet("pushChannels", null);
    }

    public void setPushChannels(Set<String> channels) {
        mPrefs.edit().putStringSet("pushChannels", channels).apply();
    }
}
