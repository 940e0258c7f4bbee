/*
 * Lets a web login page drive the app. Navigation to an "erasmo" scheme URL is intercepted, its
 * host picks an action, and the action, with any query value, goes to the WebCallback owner. Other
 * URLs load normally. Page completion and load errors both hide the loading overlay, and errors
 * also report a failure with true as the first argument.
 */
package com.branetra.auth.activity;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branetra.news.R;

public class CustomWebViewClient extends WebViewClient {

    public interface WebCallback {
        void startBilling(String productKey);

        void fetchProfiles();

        boolean isOnline();

        void hideLoadingOverlay();

        void failedMessage(boolean exit, int title, int failed, Integer... webRet);

        void exit();

        void storeToken(String token);

        void storeTmpData(String token, String profileName);

        void resetSettings();
    }

    /**
     * Attached to every tmpdata action alongside the temporary token.
     */
    private final String mProfileName;
    private final WebCallback mCallback;

    public CustomWebViewClient(String profileName, WebCallback callback) {
        mProfileName = profileName;
        mCallback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Returning false lets the WebView load the URL itself.
        if (!"erasmo".equals(uri.getScheme())) {
            return false;
        }
        switch (String.valueOf(uri.getHost())) {
            case "token":
                mCallback.storeToken(uri.getQueryParameter("authtoken"));
                break;
            case "tmpdata":
                mCallback.storeTmpData(uri.getQueryParameter("authtoken"), mProfileName);
                break;
            case "profiles":
                mCallback.fetchProfiles();
                break;
            case "billing":
                mCallback.startBilling(uri.getQueryParameter("productkey"));
                break;
            case "exit":
                mCallback.exit();
                break;
            case "reset":
                mCallback.resetSettings();
                break;
            case "failed":
                mCallback.failedMessage(true, R.string.my_abo_title, R.string.access_denied_why);
                break;
        }
        // Every erasmo URL is consumed, even one with an unknown host, so the WebView never tries
        // to load the custom scheme.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mCallback.hideLoadingOverlay();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mCallback.hideLoadingOverlay();
        // While online, R.string.empty is passed in place of the offline notice.
        mCallback.failedMessage(true, R.string.my_abo_title, R.string.downloadFailed,
                mCallback.isOnline() ? R.string.empty : R.string.device_is_offline);
    }
}
