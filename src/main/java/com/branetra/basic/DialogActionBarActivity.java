/*
 * Base activity that asks once for tracking consent on creation and then calls
 * onAfterTrackingDialog. It also offers one progress overlay, alert dialogs built from several
 * string resources, and an offline notice throttled across the whole app. The consent answer lives
 * in GlobalSettings and the throttle time in CustomApplication, so every subclass shares both.
 */
package com.branetra.basic;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.branetra.news.CustomApplication;
import com.branetra.news.GlobalSettings;
import com.branetra.news.R;

import org.joda.time.DateTime;

public class DialogActionBarActivity extends AppCompatActivity {

    private static final int OFFLINE_DIALOG_PAUSE_MINUTES = 5;

    private ProgressDialog mLoadingOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final GlobalSettings settings = GlobalSettings.getInstance(this);
        // Once any answer is stored, the dialog is skipped and the hook runs immediately.
        if (settings.hasTrackingAnswer()) {
            onAfterTrackingDialog();
            return;
        }
        // Both buttons share this listener, and any button other than the positive one stores
        // false. The dialog cannot be cancelled, so the hook waits for a choice.
        DialogInterface.OnClickListener answer = (dialog, which) -> {
            settings.setTrackingAllowed(which == DialogInterface.BUTTON_POSITIVE);
            onAfterTrackingDialog();
        };
        new AlertDialog.Builder(this).setTitle(R.string.tracking_title).setMessage(R.string.tracking_message)
                .setPositiveButton(android.R.string.yes, answer).setNegativeButton(android.R.string.no, answer)
                .setCancelable(false).show();
    }

    /**
     * Subclass hook. It runs either inside onCreate or later from a dialog button, so it must not
     * assume onCreate has returned.
     */
    protected void onAfterTrackingDialog() {
    }

    public void showLoadingOverlay() {
        showLoadingOverlay(R.string.empty, R.string.loading);
    }

    public void showLoadingOverlay(int title, int message) {
        // Any earlier overlay is dismissed first, so mLoadingOverlay tracks only one.
        hideLoadingOverlay();
        mLoadingOverlay = ProgressDialog.show(this, getString(title), getString(message), true);
    }

    public void hideLoadingOverlay() {
        if (mLoadingOverlay != null) {
            mLoadingOverlay.dismiss();
            mLoadingOverlay = null;
        }
    }

    /**
     * The first id is the main message and the rest become extra lines. For example, (title, a, b,
     * c) shows a followed by lines b and c. At least one message is required.
     */
    public void openAlertDialog(int title, int... messages) {
        Integer[] more = new Integer[messages.length - 1];
        for (int i = 1; i < messages.length; i++) {
            more[i - 1] = messages[i];
        }
        openAlertDialog(title, messages[0], null, more);
    }

    public void openAlertDialog(final int title, final int message, final DialogInterface.OnClickListener onOk,
                                final Integer... more) {
        // The text is built on the calling thread. Extra lines whose text is empty are left out.
        final StringBuilder text = new StringBuilder(getString(message));
        for (Integer id : more) {
            String line = getString(id);
            if (!line.isEmpty()) {
                text.append('\n').append(line);
            }
        }
        runOnUiThread(() -> {
            // Skipped while the activity is finishing, so no dialog is attached to a closing
            // window.
            if (!isFinishing()) {
                new AlertDialog.Builder(this).setTitle(title).setMessage(text).setPositiveButton(android.R.string.ok, onOk).show();
            }
        });
    }

    public void openOfflineDialog(int message, final boolean finish) {
        CustomApplication app = (CustomApplication) getApplication();
        DateTime now = DateTime.now();
        // Returns early if fewer than 5 minutes have passed since the last offline dialog anywhere
        // in the app. For example, after one at 10:00, a call at 10:04 does nothing and a call at
        // exactly 10:05 shows again, because 10:05 is not after 10:05.
        if (app.mLastOfflineDialogShown != null && app.mLastOfflineDialogShown.plusMinutes(OFFLINE_DIALOG_PAUSE_MINUTES).isAfter(now)) {
            return;
        }
        app.mLastOfflineDialogShown = now;
        // Closes the activity on OK only when finish is true.
        openAlertDialog(R.string.info, message, (dialog, which) -> {
            if (finish) {
                finish();
            }
        });
    }
}
