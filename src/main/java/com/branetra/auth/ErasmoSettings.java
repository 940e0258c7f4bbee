/*
 * Keeps authentication state in the private "erasmo_settings" preferences file: a device id, the
 * auth token, a temporary token, the current profile name and the allowed profile set. Each
 * getInstance call builds a new wrapper over the same file. Writes use apply, so later reads in
 * the process see them at once while disk writes happen later.
 */
package com.branetra.auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ErasmoSettings {

    private final SharedPreferences mPrefs;

    private ErasmoSettings(Context context) {
        mPrefs = context.getSharedPreferences("erasmo_settings", Context.MODE_PRIVATE);
    }

    public static ErasmoSettings getInstance(Context context) {
        return new ErasmoSettings(context.getApplicationContext());
    }

    /**
     * Creates and stores a random UUID on the first call. The lock only covers calls on this
     * instance, not on other wrappers of the same file.
     */
    public synchronized String getUdid() {
        String udid = mPrefs.getString("udid", null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            mPrefs.edit().putString("udid", udid).apply();
        }
        return udid;
    }

    public String getToken() {
        return mPrefs.getString("authtoken", null);
    }

    public void storeToken(String token) {
        mPrefs.edit().putString("authtoken", token).apply();
    }

    public void storeTmpToken(String token) {
        mPrefs.edit().putString("tmpAuthtoken", token).apply();
    }

    public void storeCurrentProfileName(String profileName) {
        mPrefs.edit().putString("currentProfileName", profileName).apply();
    }

    public void storeProfiles(Set<String> profiles) {
        mPrefs.edit().putStringSet("profiles", profiles).apply();
    }

    public void removeAllProfiles() {
        mPrefs.edit().remove("profiles").apply();
    }

    /**
     * A profile set that was never stored counts as empty, so every name is refused until
     * storeProfiles has run.
     */
    public boolean isProfileAllowed(String profileName) {
        return mPrefs.getStringSet("profiles", new HashSet<>()).contains(profileName);
    }

    /**
     * getUdid runs before the clear is applied, so the old device id is written back and survives
     * the reset.
     */
    public void removeAll() {
        mPrefs.edit().clear().putString("udid", getUdid()).apply();
    }
}
