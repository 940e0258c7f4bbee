/*
 * Decides whether a navigation section may be opened. getProfileName maps a section to the profile
 * it needs, and checkSection looks that profile up in the profile set stored by ErasmoSettings.
 * The outcome goes to the OnAuthenticationFinished callback right away, on the calling thread.
 */
package com.branetra.auth;

import android.content.Context;

import com.branetra.news.NavigationItems;

public class Authenticator {

    public interface OnAuthenticationFinished {
        void onAllowed(Context context);

        void onNotAllowed();
    }

    private final Context mContext;

    private Authenticator(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Authenticator getInstance(Context context) {
        return new Authenticator(context);
    }

    /**
     * Every section other than the article and e-paper ones returns null, and checkSection treats
     * null as needing no profile.
     */
    public static String getProfileName(int section) {
        switch (section) {
            case NavigationItems.SECTION_ARTICLE:
                return "plus";
            case NavigationItems.SECTION_E_PAPER:
                return "epaper";
            default:
                return null;
        }
    }

    public void checkSection(int section, OnAuthenticationFinished callback) {
        String profileName = getProfileName(section);
        if (profileName == null || ErasmoSettings.getInstance(mContext).isProfileAllowed(profileName)) {
            callback.onAllowed(mContext);
        } else {
            callback.onNotAllowed();
        }
    }
}
