/*
 * Shows a fixed message screen. Separately, check queues a background job that fetches a JSON flag
 * from the news server and posts the result on the default EventBus as an OnCompleteEvent. Only
 * subscribers registered on that bus receive it, and the activity itself does not subscribe.
 */
package com.branetra.news;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.branetra.news.utils.network.NetworkUtils;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class SundownActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(R.string.sundown_message);
        setContentView(message);
    }

    public static void check() {
        CustomApplication.getInstance().getJobManager().addJobInBackground(new CheckerJob());
    }

    public static class CheckerJob extends Job {

        public CheckerJob() {
            super(new Params(1));
        }

        @Override
        public void onAdded() {
        }

        @Override
        public void onRun() {
            boolean active;
            try {
                // Any failure, from the network to a missing "active" key, counts as not active.
                active = new JSONObject(NetworkUtils.get(Constants.NewscloudServerUri + "/sundown.json")).getBoolean("active");
            } catch (Exception e) {
                active = false;
            }
            // Posted from the job's thread; each subscriber's method name decides where it is
            // handled.
            EventBus.getDefault().post(new OnCompleteEvent(active));
        }

        @Override
        protected void onCancel() {
        }

        @Override
        protected boolean shouldReRunOnThrowable(Throwable throwable) {
            // The job is never retried after a throwable.
            return false;
        }

        public static class OnCompleteEvent {
            public final boolean isSundownActive;

            public OnCompleteEvent(boolean isSundownActive) {
                this.isSundownActive = isSundownActive;
            }
        }
    }
}
