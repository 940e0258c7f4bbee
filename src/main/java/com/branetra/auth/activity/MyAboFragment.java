/*
 * Opens the subscription web page in the shared web view. It shows a loading overlay, routes page
 * events through the inherited callback, and loads the page URL with the device id and, when one
 * is stored, the auth token. When offline it shows an alert instead and closes the activity once
 * the alert is confirmed.
 */
package com.branetra.auth.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.branetra.auth.ErasmoSettings;
import com.branetra.auth.erasmo.AuthUris;
import com.branetra.basic.DialogActionBarActivity;
import com.branetra.news.R;
import com.branetra.news.utils.network.NetworkUtils;

import java.net.URLDecoder;

public class MyAboFragment extends UniversalScreenFragment {

    public MyAboFragment() {}

    /**
     * The arguments bundle stays empty, so the inherited onCreate reads a null profile name, and a
     * profile fetch through the shared callback then just finishes the activity.
     */
    public static Fragment newInstance() {
        final Fragment fragment = new MyAboFragment();
        final Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void loadScreen() {
        ((DialogActionBarActivity) getActivity()).showLoadingOverlay(R.string.sync_settings_title,
                R.string.sync_settings_message);
        final String profileName = "";
        mWebClient = new CustomWebViewClient(profileName, mClientCallback);
        mWebView.setWebViewClient(mWebClient);
        final ErasmoSettings settings = ErasmoSettings.getInstance(getActivity());
        final String udid = settings.getUdid();
        final String authToken = settings.getToken();
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            String url;
            if (TextUtils.isEmpty(authToken)) {
                // The template is percent-encoded; decoding turns each %25s into %s, giving base +
                // gui/myabo?udid=%s with the device id as its only argument.
                url = String.format(URLDecoder.decode(AuthUris.MY_ABO), udid);
            } else {
                // This template puts authtoken before udid, so the token is the first format
                // argument here.
                url = String.format(URLDecoder.decode(AuthUris.MY_ABO_WITH_TOKEN), authToken, udid);
            }
            mWebView.loadUrl(url);
        } else {
            ((DialogActionBarActivity) getActivity()).hideLoadingOverlay();
            ((DialogActionBarActivity) getActivity()).openAlertDialog(R.string.my_abo_title, R.string.device_is_offline,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().finish();
                            }
                        });
                    }
                });
        }
    }
}
