/*
 * Drives the content screens reached from the navigation drawer or by intent: info articles, the
 * article pager, gastro tips, search and the offline store with its cleanup service. Each test
 * starts an activity, waits for the started intent, list or dialog it expects, and then overrides
 * a path in StubServer.BODIES so a later fetch gets a different or unreadable body. Checking the
 * error dialog's text also covers the reason line, such as the offline notice.
 */
package com.branetra.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;

import com.branetra.news.model.*;
import com.branetra.news.modules.article.*;
import com.branetra.news.modules.search.*;
import com.branetra.news.services.*;
import com.branetra.news.utils.cache.*;

import de.greenrobot.event.*;

import org.junit.*;
import org.robolectric.*;

import java.io.*;

public class ContentTest extends AppTest {

    @Test
    public void infoSectionsOpenTheirArticleOrTellWhyNot() {
        MainActivity main = launch(new Intent());
        main.onNavigationDrawerItemSelected(NavigationItems.SECTION_HELP);
        Intent article = waitForStarted();
        assertEquals("Hilfe", article.getStringExtra("EXTRA_ACTIONBAR_TITLE"));
        Article help = (Article) article.getSerializableExtra("EXTRA_ARTICLE");
        assertEquals("Hilfe", help.getTitle());
        // The event carries ArticlePagerActivity.ID, and the assertion below checks that main
        // starts no second activity in response to it.
        EventBus.getDefault().post(new ArticleFetcherJob.OnArticleFetchedEvent(ArticlePagerActivity.ID, help, null));
        waitFor(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());
        // An empty JSON object as the AGB body, together with goOffline, must end in the failure
        // dialog whose last line names the offline state.
        StubServer.BODIES.put("/np/info/agb.json", "{}");
        goOffline();
        main.onNavigationDrawerItemSelected(NavigationItems.SECTION_AGB);
        waitFor(() -> "Download fehlgeschlagen.\nArtikel nicht geladen.\nSie sind offline.".equals(dialogText()));
    }

    @Test
    public void pagerFetchesTheLinkAndTitlesItByRessort() {
        // The intent carries only the article URL, so the expected title "Region" must come from
        // the fetched article.
        Activity pager = start(ArticlePagerActivity.class, new Intent().putExtra("EXTRA_ARTICLE_URL", "articles/storm.json"));
        waitFor(() -> "Region".equals(pager.getTitle()));
    }

    @Test
    public void gastroOpensAsListOrFlipAndFailsWithADialog() throws Exception {
        MainActivity main = launch(new Intent());
        main.onNavigationDrawerItemSelected(NavigationItems.SECTION_GASTRO);
        Activity list = startNext();
        assertEquals("Gastro-Tipps", list.getTitle());
        waitFor(() -> listOf(list).getCount() == 2);
        // With the start list switched off, the same drawer item opens gastro tips in flip mode,
        // which must show the same two entries.
        GlobalSettings.getInstance(main).setStartListEnabled(false);
        main.onNavigationDrawerItemSelected(NavigationItems.SECTION_GASTRO);
        Activity flip = startNext();
        assertEquals(2, listOf(flip).getCount());
        // An empty array as the gastro body counts as a failed download here, as the expected
        // dialog shows.
        StubServer.BODIES.put("/np-live-eu/gastro.json", "[]");
        main.onNavigationDrawerItemSelected(NavigationItems.SECTION_GASTRO);
        waitFor(() -> "Download fehlgeschlagen.\nGastro-Tipps nicht geladen.".equals(dialogText()));
    }

    @Test
    public void searchListsArticlesThatHoldTheQuery() {
        // The stub data holds one article containing "TOR", whose list entry reads "Derbysieg".
        Activity search = start(SearchActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "TOR"));
        waitFor(() -> listOf(search).getCount() == 1);
        assertEquals("Derbysieg", listOf(search).getItemAtPosition(0).toString());
    }

    @Test
    public void fetchedArticlesStayOfflineUntilTheyAreOld() throws Exception {
        MainActivity main = launch(new Intent());
        main.onNavigationDrawerItemSelected(NavigationItems.SECTION_ABOUT);
        waitForStarted();
        // Breaking the server body after the first fetch shows that the second open, which still
        // yields "Über uns", is served from the stored offline copy.
        StubServer.BODIES.put("/np/info/about.json", "gone");
        main.onNavigationDrawerItemSelected(NavigationItems.SECTION_ABOUT);
        assertEquals("Über uns", ((Article) waitForStarted().getSerializableExtra("EXTRA_ARTICLE")).getTitle());
        main.onNavigationDrawerItemSelected(NavigationItems.SECTION_OFFLINE);
        assertEquals("Über uns", listOf(startNext()).getItemAtPosition(0).toString());
        File copy = ArticleFetcherJob.getOfflineFolder(main).listFiles()[0];
        // A timestamp of one second after the epoch makes this copy old, so one run of
        // DeletionService below must delete it.
        copy.setLastModified(1000);
        Robolectric.buildIntentService(DeletionService.class, new Intent()).create().handleIntent();
        assertFalse(copy.exists());
        // Switching the alarm off must leave no scheduled alarm in the AlarmManager shadow.
        DeletionService.setServiceAlarm(main, false);
        assertTrue(shadowOf((AlarmManager) main.getSystemService(MainActivity.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }
}
