package com.branetra.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.webkit.*;

import androidx.appcompat.app.*;

import com.branetra.auth.*;
import com.branetra.auth.activity.*;
import com.branetra.auth.erasmo.*;
import com.branetra.auth.utils.billing.*;

import org.junit.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.*;

public class AuthTest extends AppTest {

    /**
     * Tests read the token and udid from these settings to build the URLs they expect.
     */
    private final ErasmoSettings mSettings = ErasmoSettings.getInstance(context());

    /**
     * The auth activity's content fragment implements WebInterface, which exposes its WebView.
     */
    private static WebView web(Activity auth) {
        return ((AuthActivity.WebInterface) ((AppCompatActivity) auth).getSupportFragmentManager().findFragmentById(android.R.id.content)).getWebView();
    }

    /**
     * Returns the client's shouldOverrideUrlLoading answer; false means the WebView loads the URL
     * itself.
     */
    private static boolean load(Activity auth, String url) {
        return shadowOf(web(auth)).getWebViewClient().shouldOverrideUrlLoading(web(auth), url);
    }

    /**
     * Opens the auth screen for a section from a freshly launched MainActivity and starts the
     * intent it issued.
     */
    private Activity openLogin(int section) throws Exception {
        AuthActivity.openUniversalScreen(launch(new Intent()), section, null);
        return startNext();
    }

    @Test
    public void loginLoadsForTheSectionsProfileGoesBackInTheWebAndNeedsAConnection() throws Exception {
        // For the e-paper section the login URL carries the device udid and area=epaper. Back with
        // history available goes back once inside the WebView.
        Activity auth = openLogin(NavigationItems.SECTION_E_PAPER);
        assertEquals(AuthUris.HAZ_BASE_PROD + "gui/login?udid=" + mSettings.getUdid() + "&area=epaper", shadowOf(web(auth)).getLastLoadedUrl());
        shadowOf(web(auth)).setCanGoBack(true);
        auth.onBackPressed();
        assertEquals(1, shadowOf(web(auth)).getGoBackInvocations());
        // Offline, opening the login shows the full offline message, and the dialog's positive
        // button, button1, finishes the screen.
        goOffline();
        Activity offline = openLogin(-1);
        assertEquals(context().getString(R.string.device_is_offline_complete), dialogText());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(offline::isFinishing);
    }

    @Test
    public void webCommandsDriveTheApp() throws Exception {
        Activity auth = openLogin(-1);
        // A plain https URL is not overridden. The erasmo commands then, in order, store the
        // profile name plus, store token T2, clear the token and show a login failure.
        assertFalse(load(auth, "https://auth.newsapp.example/next"));
        load(auth, "erasmo://tmpdata?authtoken=T1");
        assertEquals("plus", context().getSharedPreferences("erasmo_settings", 0).getString("currentProfileName", null));
        load(auth, "erasmo://token?authtoken=T2");
        assertEquals("T2", mSettings.getToken());
        load(auth, "erasmo://reset");
        assertNull(mSettings.getToken());
        load(auth, "erasmo://failed");
        assertEquals("Anmeldung fehlgeschlagen.", dialogText());
        goOffline();
        // A load error while offline reports the download failure with the offline reason on a
        // second line; -2 is WebViewClient.ERROR_HOST_LOOKUP.
        shadowOf(web(auth)).getWebViewClient().onReceivedError(web(auth), -2, "", "");
        assertEquals("Download fehlgeschlagen.\nSie sind offline.", dialogText());
        load(auth, "erasmo://exit");
        waitFor(auth::isFinishing);
    }

    @Test
    public void profilesFromErasmoLetThePushedArticleOpen() throws Exception {
        // Launching with a pushed article URL leads to the auth screen next.
        launch(new Intent().putExtra("EXTRA_ARTICLE_URL", "articles/storm.json"));
        Activity auth = startNext();
        // Three tokens give three outcomes for the profiles command. The first shows a dialog that
        // the subscription does not cover it, the second shows an unreadable-answer failure, and
        // the third passes the held article URL on to the next started activity.
        load(auth, "erasmo://token?authtoken=reader-none");
        load(auth, "erasmo://profiles");
        waitFor(() -> "Ihr Abo umfasst das nicht.".equals(dialogText()));
        load(auth, "erasmo://token?authtoken=unknown");
        load(auth, "erasmo://profiles");
        waitFor(() -> "Anmeldung fehlgeschlagen.\nAntwort unlesbar.".equals(dialogText()));
        load(auth, "erasmo://token?authtoken=reader-plus");
        load(auth, "erasmo://profiles");
        assertEquals("articles/storm.json", waitForStarted().getStringExtra("EXTRA_ARTICLE_URL"));
    }

    @Test
    public void leavingBeforeTheProfilesArriveIsSafe() throws Exception {
        // A socket to the port in the http.proxyPort property sends a request header announcing
        // one body byte and never sends that byte. While it is open, the profiles request is
        // issued and the activity destroyed.
        Activity auth = openLogin(-1);
        mSettings.storeToken("reader-plus");
        PrintStream console = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err));
        try (Socket busy = new Socket("127.0.0.1", Integer.getInteger("http.proxyPort"))) {
            busy.getOutputStream().write("POST / HTTP/1.1\r\nContent-Length: 1\r\n\r\n".getBytes());
            load(auth, "erasmo://profiles");
            last().pause().stop().destroy();
        }
        // The wait ends once no thread named OkHttp http remains. Stderr, captured in the
        // meantime, must not mention Exception.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")));
        System.setErr(console);
        assertFalse(err.toString().contains("Exception"));
    }

    @Test
    public void myAboLoadsOnlineOnly() throws Exception {
        // With a stored token, the subscription page URL carries the token and udid. Offline, the
        // same selection shows only the short offline message.
        MainActivity main = launch(new Intent());
        mSettings.storeToken("T");
        main.onNavigationDrawerItemSelected(NavigationItems.SECTION_ABO);
        assertEquals(AuthUris.HAZ_BASE_PROD + "gui/myabo?authtoken=T&udid=" + mSettings.getUdid(), shadowOf(web(startNext())).getLastLoadedUrl());
        goOffline();
        main.onNavigationDrawerItemSelected(NavigationItems.SECTION_ABO);
        assertEquals("Sie sind offline.", dialogText());
    }

    @Test
    public void onlyAPaidPurchaseGetsANewToken() throws Exception {
        // Unpaid, the billing command shows Nicht bezahlt. With Billing.sPaid set, the page
        // reloads with a URL ending in the newly stored token. The finally block resets the static
        // flag so later tests see an unpaid state.
        Activity auth = openLogin(-1);
        load(auth, "erasmo://billing?productkey=np_plus_monthly");
        assertEquals("Nicht bezahlt.", dialogText());
        Billing.sPaid = true;
        try {
            load(auth, "erasmo://billing?productkey=np_plus_monthly");
            waitFor(() -> shadowOf(web(auth)).getLastLoadedUrl().endsWith("&authtoken=" + mSettings.getToken()));
        } finally {
            Billing.sPaid = false;
        }
    }

    @Test
    public void epaperOpensItsOwnAppWhenInstalled() throws Exception {
        // Registering a launcher activity in the e-paper package means the e-paper drawer item
        // starts exactly that component.
        ComponentName epaper = new ComponentName("com.branetra.epaper", "com.branetra.epaper.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(epaper);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(epaper, launcher);
        launch(new Intent()).onNavigationDrawerItemSelected(NavigationItems.SECTION_E_PAPER);
        assertEquals(epaper, waitForStarted().getComponent());
    }
}
