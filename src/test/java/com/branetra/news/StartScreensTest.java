/*
 * Covers the start screen of MainActivity: reloading the start page, switching between list and
 * flip mode, moving through teasers, the breaking-news teaser, access to articles by profile and
 * articles opened from a push. The tests change StubServer.BODIES, the flags and timestamp in
 * CustomApplication, or the settings in GlobalSettings and ErasmoSettings before or between
 * launches. Then they check list counts, teaser text, started activities or the dialog text.
 */
package com.branetra.news;

import static org.junit.Assert.*;

import android.content.*;
import android.view.*;
import android.widget.*;

import com.branetra.auth.*;
import com.branetra.auth.activity.*;
import com.branetra.news.modules.article.*;

import org.junit.*;

import java.util.*;

public class StartScreensTest extends AppTest {

    /**
     * Storing the "plus" profile is what lets a listed article open the pager instead of
     * AuthActivity, as articlesOpenOnlyWithTheProfile checks.
     */
    private static void allowPlus() {
        ErasmoSettings.getInstance(context()).storeProfiles(Set.of("plus"));
    }

    /**
     * Text of the teaser shown in flip mode, which onNextClicked and onPreviousClicked move
     * through.
     */
    private static String teaser(MainActivity main) {
        return ((TextView) main.findViewById(R.id.teaser)).getText().toString();
    }

    @Test
    public void startPageLoadsAgainWhenOldOrFlaggedAndTellsWhenItFails() {
        MainActivity main = launch(new Intent());
        ListView list = main.findViewById(R.id.list);
        // The stub start page holds three articles.
        assertEquals(3, list.getCount());
        StubServer.BODIES.put("/np-live-eu/start.json", "{\"articles\": [{\"title\": \"Neu\"}]}");
        // A resume without the change flag and with a fresh page must keep the old three entries,
        // even though the server now has one.
        last().pause().resume();
        waitFor(() -> true);
        assertEquals(3, list.getCount());
        // Setting the configuration-changed flag forces the next resume to reload, which gives the
        // one-article page.
        CustomApplication.getInstance().mConfigurationChanged.set(true);
        last().pause().resume();
        waitFor(() -> list.getCount() == 1);
        StubServer.BODIES.put("/np-live-eu/start.json", "{\"articles\": []}");
        // Moves the last update back by the maximum age plus one minute, at 60000 ms per minute,
        // so the next resume sees the page as too old and reloads it.
        CustomApplication.getInstance().mStartPageLastUpdated -= (MainActivity.MAX_AGE_BEFORE_AUTO_REFRESH_IN_MINUTES + 1) * 60000L;
        last().pause().resume();
        waitFor(() -> list.getCount() == 0);
        // A body that is not JSON, loaded through the forced reload, must end in the failure
        // dialog.
        StubServer.BODIES.put("/np-live-eu/start.json", "x");
        CustomApplication.getInstance().mConfigurationChanged.set(true);
        last().pause().resume();
        waitFor(() -> "Download fehlgeschlagen.".equals(dialogText()));
    }

    @Test
    public void switchSwapsListAndFlipAndKeepsTheSetting() {
        MainActivity main = launch(new Intent());
        // Each click swaps the fragment tagged startList for startFlip or back, and stores the new
        // mode in GlobalSettings.
        main.findViewById(R.id.switchMode).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("startFlip") != null);
        assertFalse(GlobalSettings.getInstance(main).isStartListEnabled());
        main.findViewById(R.id.switchMode).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("startList") != null);
        assertTrue(GlobalSettings.getInstance(main).isStartListEnabled());
    }

    @Test
    public void flipMovesTeasersAndEditModeReordersThem() {
        // Flip mode is chosen before launch so the start page opens as teasers.
        GlobalSettings.getInstance(context()).setStartListEnabled(false);
        MainActivity main = launch(new Intent());
        main.onNextClicked(null);
        assertEquals("Derbysieg", teaser(main));
        // A long click starts edit mode, in which next keeps "Derbysieg" in view, so the teaser
        // moves with the click instead of giving way to the next one.
        main.findViewById(R.id.teaser).performLongClick();
        main.onNextClicked(null);
        assertEquals("Derbysieg", teaser(main));
        // The first back only leaves edit mode; only the second one below finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onPreviousClicked(null);
        assertEquals("Haushalt", teaser(main));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void breakingNewsOpensOnceAndHides() {
        // The breaking-news teaser is visible only after the profile is stored.
        allowPlus();
        MainActivity main = launch(new Intent());
        View teaser = main.findViewById(R.id.breakingNewsContent);
        assertEquals(View.VISIBLE, teaser.getVisibility());
        // Opening the breaking news hides its teaser and records its title as the last one opened,
        // so the same news is not shown again.
        teaser.performClick();
        Intent article = waitForStarted();
        assertEquals("Sturm", article.getStringExtra("EXTRA_ACTIONBAR_TITLE"));
        assertEquals(View.GONE, teaser.getVisibility());
        assertEquals("Sturm", GlobalSettings.getInstance(main).getLastOpenedBreakingNews());
    }

    @Test
    public void articlesOpenOnlyWithTheProfile() {
        MainActivity main = launch(new Intent());
        ListView list = main.findViewById(R.id.list);
        // Position 1 opens AuthActivity without a profile and ArticlePagerActivity once "plus" is
        // stored.
        list.performItemClick(null, 1, 0);
        assertEquals(AuthActivity.class.getName(), started());
        allowPlus();
        list.performItemClick(null, 1, 0);
        assertEquals(ArticlePagerActivity.class.getName(), started());
    }

    @Test
    public void pushedArticleOpensAfterTheStartPage() {
        allowPlus();
        // The push extras must reach the article intent unchanged, URL and UTM alike, once the
        // start page is up.
        launch(new Intent().putExtra("EXTRA_ARTICLE_URL", "articles/storm.json").putExtra("EXTRA_UTM", "utm_source=push"));
        Intent article = waitForStarted();
        assertEquals("articles/storm.json", article.getStringExtra("EXTRA_ARTICLE_URL"));
        assertEquals("utm_source=push", article.getStringExtra("EXTRA_UTM"));
    }
}
