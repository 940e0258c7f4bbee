/*
 * Downloads one or more ressort JSON files in the background, reports each one as soon as it is
 * parsed, and then reports the whole set at the end. Each path is fetched from the S3 base and
 * bucket. Failures are swallowed, reported to oneFetched as null and left out of the final list.
 * With progress on, the context must be a DialogActionBarActivity, whose loading overlay is shown
 * before the work and hidden before allFetched runs.
 */
package com.branetra.news.utils.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.branetra.basic.DialogActionBarActivity;
import com.branetra.news.Constants;
import com.branetra.news.model.Ressort;
import com.branetra.news.utils.network.NetworkUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RessortFetcherTask extends AsyncTask<String, Ressort, List<Ressort>> {

    /**
     * Both methods are called on the main thread: oneFetched once per path in order, then
     * allFetched once.
     */
    public interface Callback {
        void oneFetched(Ressort fetched);

        void allFetched(List<Ressort> ressorts);
    }

    private final Context mContext;
    private final Callback mCallback;
    private final boolean mShowProgress;

    public RessortFetcherTask(Context context, Callback callback, boolean showProgress) {
        mContext = context;
        mCallback = callback;
        mShowProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        // The cast requires the context to be a DialogActionBarActivity whenever progress is
        // requested.
        if (mShowProgress) {
            ((DialogActionBarActivity) mContext).showLoadingOverlay();
        }
    }

    @Override
    protected List<Ressort> doInBackground(String... paths) {
        List<Ressort> ressorts = new ArrayList<>();
        for (String path : paths) {
            Ressort ressort = null;
            try {
                // The path is appended after a slash to the S3 base and bucket; any network or
                // JSON error leaves ressort null.
                ressort = Ressort.fromJson(new JSONObject(NetworkUtils.get(Constants.S3Uri + Constants.S3Bucket + "/" + path)));
                ressorts.add(ressort);
            } catch (Exception e) {
            }
            // Published even when null, so each path gets one oneFetched call. With two paths
            // where the second fails, the callbacks are the first Ressort, then null, then a
            // one-element list.
            publishProgress(ressort);
        }
        return ressorts;
    }

    @Override
    protected void onProgressUpdate(Ressort... values) {
        mCallback.oneFetched(values[0]);
    }

    @Override
    protected void onPostExecute(List<Ressort> ressorts) {
        if (mShowProgress) {
            ((DialogActionBarActivity) mContext).hideLoadingOverlay();
        }
        // Receives only the successful results; a run in which every fetch failed gives an empty
        // list, not null.
        mCallback.allFetched(ressorts);
    }
}
