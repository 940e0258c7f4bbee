/*
 * Hosts either the subscription screen or a web login screen for a section, chosen by the
 * launching intent's extras. The static open methods save the caller's callback in a static field
 * before starting the activity, and onAllowed forwards to it. onNotAllowed only closes the
 * activity. Back presses first step back through the fragment's WebView history when the fragment
 * exposes one.
 */
package com.branetra.auth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.branetra.auth.Authenticator;
import com.branetra.basic.DialogActionBarActivity;

public class AuthActivity extends DialogActionBarActivity implements Authenticator.OnAuthenticationFinished {

    public interface WebInterface {
        WebView getWebView();
    }

    private static final String EXTRA_SECTION = "EXTRA_SECTION";
    private static final String EXTRA_MY_ABO = "EXTRA_MY_ABO";

    /**
     * Static because an Intent cannot carry the callback. Each open call overwrites it, and
     * nothing here clears it.
     */
    private static Authenticator.OnAuthenticationFinished sCallback;

    public static void openUniversalScreen(Activity activity, int section, Authenticator.OnAuthenticationFinished callback) {
        sCallback = callback;
        activity.startActivity(new Intent(activity, AuthActivity.class).putExtra(EXTRA_SECTION, section));
    }

    public static void openMyAboScreen(Activity activity, Authenticator.OnAuthenticationFinished callback) {
        sCallback = callback;
        activity.startActivity(new Intent(activity, AuthActivity.class).putExtra(EXTRA_MY_ABO, true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment, so this setup runs
        // only on first creation.
        if (savedInstanceState != null) {
            return;
        }
        Fragment screen;
        if (getIntent().getBooleanExtra(EXTRA_MY_ABO, false)) {
            screen = MyAboFragment.newInstance();
        } else {
            showLoadingOverlay();
            // The section number becomes a profile name here, so the fragment receives the name.
            // Without the extra, -1 is passed.
            screen = UniversalScreenFragment.newInstance(Authenticator.getProfileName(getIntent().getIntExtra(EXTRA_SECTION, -1)));
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, screen).commit();
    }

    @Override
    public void onAllowed(Context context) {
        if (sCallback != null) {
            sCallback.onAllowed(context);
        }
    }

    @Override
    public void onNotAllowed() {
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment screen = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Only fragments implementing WebInterface get in-page back navigation. Any other fragment
        // falls through to the default behaviour.
        if (screen instanceof WebInterface) {
            WebView webView = ((WebInterface) screen).getWebView();
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }
        super.onBackPressed();
    }
}
