/*
 * Base for screens that sell subscriptions. startBilling gets a purchase receipt and sends it to
 * the ERASMo server together with the device id and current token. It then stores the returned
 * token and asks the subclass to reload through loadScreen. Errors appear as alert dialogs on the
 * hosting AuthActivity.
 */
package com.branetra.auth.activity;

import androidx.fragment.app.Fragment;

import com.branetra.auth.ErasmoSettings;
import com.branetra.auth.erasmo.ERASMoRESTClient;
import com.branetra.auth.erasmo.ErasmoResult;
import com.branetra.auth.utils.billing.Billing;
import com.branetra.news.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BillingFragment extends Fragment {

    protected abstract void loadScreen();

    public void startBilling(final String productKey) {
        // The cast requires the fragment to sit in an AuthActivity. The activity is captured here
        // for the asynchronous callbacks below.
        final AuthActivity activity = (AuthActivity) getActivity();
        String receipt = Billing.purchase(productKey);
        // A null receipt means nothing was bought, so no server call is made.
        if (receipt == null) {
            activity.openAlertDialog(R.string.my_abo_title, R.string.billing_unpaid);
            return;
        }
        final ErasmoSettings settings = ErasmoSettings.getInstance(activity);
        ERASMoRESTClient.getInstance().passIn(productKey, settings.getUdid(), settings.getToken(), "playstore", receipt)
                .enqueue(new Callback<ErasmoResult>() {
                    @Override
                    public void onResponse(Call<ErasmoResult> call, Response<ErasmoResult> response) {
                        ErasmoResult result = response.body();
                        // A missing body, or a body without a token, leaves the stored token
                        // unchanged.
                        if (result == null || result.getToken() == null) {
                            activity.openAlertDialog(R.string.my_abo_title, R.string.access_denied_why,
                                    R.string.error_auth_erasmo_response_serialization_failed);
                            return;
                        }
                        settings.storeToken(result.getToken());
                        // Keeps loadScreen on the main thread whichever thread delivers the
                        // response.
                        activity.runOnUiThread(() -> loadScreen());
                    }

                    @Override
                    public void onFailure(Call<ErasmoResult> call, Throwable t) {
                        // Every transport failure is reported as the device being offline.
                        activity.openAlertDialog(R.string.my_abo_title, R.string.device_is_offline);
                    }
                });
    }
}
