/*
 * Hosts the login web screen and is the base for other web screens. onCreateView configures the
 * web view and calls loadScreen, which attaches a web client and loads a login URL built from the
 * stored device id, the profile name from the arguments and, if present, the auth token. The web
 * client reports back through the callback field, which stores tokens and temporary data, starts
 * billing, and fetches the allowed profiles from the auth service to decide between reporting
 * success and denying access. Subclasses override loadScreen and reuse the view setup and the
 * callback.
 */
package com.branetra.auth.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.branetra.auth.Authenticator;
import com.branetra.auth.ErasmoSettings;
import com.branetra.auth.erasmo.AuthUris;
import com.branetra.auth.erasmo.ERASMoRESTClient;
import com.branetra.auth.erasmo.ErasmoResult;
import com.branetra.news.CustomApplication;
import com.branetra.news.R;
import com.branetra.news.basic.views.CustomWebView;
import com.branetra.news.utils.network.NetworkUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Set;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Generic web view fragment showing the login screen, extended by other web screens.
 */
public class UniversalScreenFragment extends BillingFragment implements AuthActivity.WebInterface {

    private static final String TAG = "UniversalScreenFragment";
    /**
     * Assigned in onCreateView before loadScreen runs; subclasses load their pages into it.
     */
    protected CustomWebView mWebView;
    /**
     * Recreated on each loadScreen call and given the shared callback.
     */
    protected CustomWebViewClient mWebClient;
    /**
     * Area name sent in the login URL and checked against the fetched profiles; it is null when
     * the arguments lack the key.
     */
    private String mProfileName;

    public UniversalScreenFragment() {}

    public static Fragment newInstance(String profileName) {
        Fragment fragment = new UniversalScreenFragment();
        final Bundle b = new Bundle();
        // The key must match the one read in onCreate, or the profile name arrives as null.
        b.putString("com.branetra.auth.utils.Consts.EXTRA_PROFILE_NAME", profileName);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set, as both factory methods do; a bundle without this key yields
        // null.
        mProfileName = getArguments().getString("com.branetra.auth.utils.Consts.EXTRA_PROFILE_NAME");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.webview, container, false);
        mWebView = v.findViewById(R.id.webview);
        final WebSettings webSettings = mWebView.getSettings();
        // JavaScript is switched on for the pages, while form data, and on versions below KitKat
        // passwords, are not saved by the web view.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webSettings.setSavePassword(false);
        }
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Runs only after mWebView is assigned, since loadScreen uses it.
        loadScreen();
        return v;
    }

    protected void loadScreen() {
        final ErasmoSettings settings = ErasmoSettings.getInstance(getActivity());
        final String authToken = settings.getToken();
        final String udid = settings.getUdid();
        // The client is set before loadUrl so that events from the first page already reach
        // mClientCallback.
        mWebClient = new CustomWebViewClient(mProfileName, mClientCallback);
        mWebView.setWebViewClient(mWebClient);
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            String url;
            if (TextUtils.isEmpty(authToken)) {
                // Decodes to base + gui/login?udid=%s&area=%s, filled with the device id and then
                // the profile name.
                url = String.format(URLDecoder.decode(AuthUris.LOGIN), udid, mProfileName);
            } else {
                // The token variant appends &authtoken=%s, so the token is the third argument.
                url = String.format(URLDecoder.decode(AuthUris.LOGIN_WITH_TOKEN), udid, mProfileName, authToken);
            }
            mWebView.loadUrl(url);
        } else {
            ((AuthActivity) getActivity()).hideLoadingOverlay();
            ((AuthActivity) getActivity()).openAlertDialog(R.string.my_abo_title, R.string.device_is_offline_complete,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Records on the application when this offline dialog was shown, then
                        // closes; the null check skips both if the fragment is already detached.
                        if (getActivity() != null) {
                            ((CustomApplication) getActivity().getApplication()).mLastOfflineDialogShown = DateTime.now();
                            getActivity().finish();
                        }
                    }
                });
        }
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Receives events from the web client; its methods act on the hosting activity or on the
     * stored settings.
     */
    protected CustomWebViewClient.WebCallback mClientCallback = new CustomWebViewClient.WebCallback() {
        @Override
        public void startBilling(String productKey) {
            // Qualified with the outer class so it reaches the fragment's inherited billing method
            // instead of recursing into this callback's own startBilling.
            UniversalScreenFragment.this.startBilling(productKey);
        }

        @Override
        public void fetchProfiles() {
            final String udid = ErasmoSettings.getInstance(getActivity()).getUdid();
            final String token = ErasmoSettings.getInstance(getActivity()).getToken();
            // Asks the auth service for the profiles this device and token may use; the answer
            // arrives asynchronously, so each handler first checks that the fragment is still
            // attached.
            ERASMoRESTClient.getInstance().getProfileIds(udid, token).enqueue(new Callback<ErasmoResult>() {
                @Override
                public void onResponse(Call<ErasmoResult> call, Response<ErasmoResult> response) {
                    if (getActivity() == null) {
                        return;
                    }
                    ErasmoResult result = response.body();
                    // Retrofit gives a null body for a non-success HTTP status, so this shows
                    // access denied with an error code and closes the activity when confirmed.
                    if (result == null) {
                        ((AuthActivity) getActivity()).openAlertDialog(R.string.my_abo_title, R.string.access_denied_why, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getActivity().finish();
                                    }
                                });
                            }
                        }, R.string.error_auth_erasmo_response_serialization_failed);
                    } else {
                        final Set<String> profiles = result.getProfiles();
                        final ErasmoSettings settings = ErasmoSettings.getInstance(getActivity());
                        settings.removeAllProfiles();
                        settings.storeProfiles(profiles);
                        // Posted to the UI thread. With no profile name there is nothing to check,
                        // so the activity just closes; otherwise the stored profiles decide
                        // between reporting success and showing an access-denied alert.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(mProfileName)) {
                                    getActivity().finish();
                                } else {
                                    if (settings.isProfileAllowed(mProfileName)) {
                                        ((Authenticator.OnAuthenticationFinished) getActivity()).onAllowed(getActivity().getApplicationContext());
                                        Toast.makeText(getActivity(), "Ihr Abonnement wurde erfolgreich synchronisert...", Toast.LENGTH_LONG).show();
                                        getActivity().finish();
                                    } else {
                                        ((AuthActivity) getActivity()).openAlertDialog(R.string.my_abo_title, R.string.access_denied, new DialogInterface.OnClickListener() {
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
                        });
                    }
                }

                @Override
                public void onFailure(Call<ErasmoResult> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    // An IOException means no usable answer came back, for example with no
                    // network, so an offline alert is shown without closing. Any other throwable
                    // shows access denied with an error code and closes on confirm.
                    if (t instanceof IOException) {
                        ((AuthActivity) getActivity()).openAlertDialog(R.string.my_abo_title, R.string.device_is_offline);
                    } else {
                        ((AuthActivity) getActivity()).openAlertDialog(R.string.my_abo_title, R.string.access_denied_why, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getActivity().finish();
                                    }
                                });
                            }
                        }, R.string.error_auth_erasmo_response_serialization_failed);
                    }
                }
            });
        }

        @Override
        public boolean isOnline() {
            // Lets the web client check connectivity with the same test that loadScreen uses.
            return NetworkUtils.getInstance(getActivity()).isOnline();
        }

        @Override
        public void hideLoadingOverlay() {
            if (getActivity() == null) {
                return;
            }
            ((AuthActivity) getActivity()).hideLoadingOverlay();
        }

        // exit decides whether confirming closes the activity or only dismisses the dialog; webRet
        // is passed on unchanged to the alert.
        @Override
        public void failedMessage(final boolean exit, int title, int failed, Integer... webRet) {
            ((AuthActivity) getActivity()).openAlertDialog(title, failed, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (exit) {
                        getActivity().finish();
                    } else {
                        dialog.dismiss();
                    }
                }
            }, webRet);
        }

        @Override
        public void exit() {
            // runOnUiThread runs the finish at once when already on the UI thread, and otherwise
            // queues it there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            });
        }

        @Override
        public void storeToken(final String token) {
            ErasmoSettings.getInstance(getActivity()).storeToken(token);
        }

        @Override
        public void storeTmpData(final String token, final String profileName) {
            final ErasmoSettings settings = ErasmoSettings.getInstance(getActivity());
            // Keeps the token and profile name as temporary values, apart from the token that
            // storeToken saves.
            settings.storeTmpToken(token);
            settings.storeCurrentProfileName(profileName);
        }

        @Override
        public void resetSettings() {
            ErasmoSettings.getInstance(getActivity()).removeAll();
        }
    };
}
