/*
 * Base class for the Robolectric tests. Before each test the stub server starts and tracking is
 * allowed. Tests start activities through start or launch, which record their controllers for
 * cleanup. waitFor polls a condition while running queued main-looper tasks, and the other helpers
 * build on it to catch started intents and shown dialogs.
 */
package com.branetra.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.locks.*;
import java.util.function.*;

/**
 * Runs the app against the stub server: starts activities as Android does and destroys them after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Controllers in start order; last returns the newest, so a test can drive its lifecycle
     * directly.
     */
    private final List<ActivityController<?>> mStarted = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        GlobalSettings.getInstance(context()).setTrackingAllowed(true);
    }

    @After
    public void destroyActivities() {
        // Activities that are already destroyed are skipped, so none is destroyed twice.
        mStarted.stream().filter(c -> !c.get().isDestroyed()).forEach(c -> c.pause().stop().destroy());
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    ActivityController<?> last() {
        return mStarted.get(mStarted.size() - 1);
    }

    <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup runs create, start, post-create, resume and visible, the same steps Android takes
        // for a launch.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        mStarted.add(controller);
        return controller.get();
    }

    /**
     * Starts MainActivity as the launcher does and waits for the start page.
     */
    MainActivity launch(Intent intent) {
        MainActivity activity = start(MainActivity.class, intent.setClass(context(), MainActivity.class));
        // The timestamp lives on the application, so after the first launch in a test this wait
        // returns at once.
        waitFor(() -> CustomApplication.getInstance().mStartPageLastUpdated > 0);
        return activity;
    }

    Activity startNext() throws Exception {
        Intent next = waitForStarted();
        // The class named by the intent's component is loaded by name and started with that same
        // intent.
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    static void waitFor(BooleanSupplier condition) {
        // Up to 400 rounds of running main-looper tasks and sleeping 25 ms, about 10 seconds in
        // all, give background threads time to finish.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(25_000_000);
        }
        // One last idle runs the tasks posted during the final round before the condition is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static Intent waitForStarted() {
        Intent[] next = new Intent[1];
        // The array keeps the first intent found, because getNextStartedActivity removes an intent
        // from the queue each time it returns one.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static String started() {
        return waitForStarted().getComponent().getClassName();
    }

    static String dialogText() {
        // An always-true wait simply runs pending main-looper tasks, so a dialog posted just
        // before has been shown.
        waitFor(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown since the last reset.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static ListView listOf(Activity activity) {
        // The first child of the content frame is the view passed to setContentView, cast here to
        // a ListView.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void goOffline() {
        // Clearing the active network info makes NetworkUtils.isOnline report offline.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
