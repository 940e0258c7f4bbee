/*
 * Exercises the main app shell end to end under Robolectric against the stub server. It covers
 * start-up, the sundown switch, the tracking consent dialog, the offline dialog, the navigation
 * drawer and menu key, push channel choice and the search item. Each test launches MainActivity
 * through the AppTest helpers, which wait for the start page to load. It then drives the app
 * through public methods or views and checks the settings, scheduled alarms, started intents,
 * dialogs or tracking log lines that result.
 */
package com.branetra.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.appcompat.view.menu.*;
import androidx.appcompat.widget.*;
import androidx.drawerlayout.widget.*;

import com.branetra.news.modules.push.*;
import com.branetra.news.modules.search.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.*;

public class AppShellTest extends AppTest {

    @Test
    public void startSetsUpTheStartPagePushChannelsAndDeletionAlarm() {
        // After launch the start list fragment is in place and exactly one alarm is scheduled. The
        // next started service is run as GCMIntentService, after which the channel set is exactly
        // Eilmeldungen.
        MainActivity main = launch(new Intent());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("startList"));
        assertEquals(1, shadowOf((AlarmManager) main.getSystemService(MainActivity.ALARM_SERVICE)).getScheduledAlarms().size());
        Robolectric.buildIntentService(GCMIntentService.class, shadowOf(main).getNextStartedService()).create().handleIntent();
        assertEquals(Set.of("Eilmeldungen"), GlobalSettings.getInstance(main).getPushChannels());
    }

    @Test
    public void sundownClosesTheAppUnlessTheFlagIsUnreadable() {
        // An unreadable flag, here HTML instead of JSON, leaves the app running. A readable active
        // flag starts SundownActivity and finishes MainActivity.
        StubServer.BODIES.put("/np/sundown.json", "<html>");
        assertFalse(launch(new Intent()).isFinishing());
        StubServer.BODIES.put("/np/sundown.json", "{\"active\": true}");
        MainActivity main = start(MainActivity.class, new Intent());
        assertEquals(SundownActivity.class.getName(), started());
        assertTrue(main.isFinishing());
    }

    @Test
    public void trackingIsAskedOnceAndOnlyAgreedViewsAreTracked() {
        GlobalSettings settings = GlobalSettings.getInstance(context());
        // Removing the stored answer makes the consent dialog appear; button2 is the dialog's
        // negative button, so the click declines tracking.
        context().getSharedPreferences("global_settings", 0).edit().remove("trackingAllowed").commit();
        MainActivity main = start(MainActivity.class, new Intent());
        ShadowDialog.getShownDialogs().get(0).findViewById(android.R.id.button2).performClick();
        // Waits until the answer is recorded before selecting the weather section.
        waitFor(settings::hasTrackingAnswer);
        main.onNavigationDrawerItemSelected(NavigationItems.SECTION_WEATHER);
        // While declined there is no Tracking log line. After tracking is allowed, the same
        // selection logs the screen name Wetter under that tag.
        assertTrue(ShadowLog.getLogsForTag("Tracking").isEmpty());
        settings.setTrackingAllowed(true);
        main.onNavigationDrawerItemSelected(NavigationItems.SECTION_WEATHER);
        assertEquals("Wetter", ShadowLog.getLogsForTag("Tracking").get(0).msg);
    }

    @Test
    public void offlineDialogShowsOnceInAWhile() {
        // Offline, the first launch shows the full offline message after 1.5 s of main-looper
        // time, and a second launch straight afterwards does not show that message.
        String offline = context().getString(R.string.device_is_offline_complete);
        goOffline();
        launch(new Intent());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(offline, dialogText());
        // reset clears the recorded dialogs, so dialogText sees only what the second launch shows.
        ShadowDialog.reset();
        launch(new Intent());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNotEquals(offline, dialogText());
    }

    @Test
    public void menuKeyTogglesTheDrawerAndTheSectionIsKept() {
        MainActivity main = launch(new Intent());
        // A one-element array lets the anonymous listener write the last drawer state back to the
        // test.
        int[] drawerState = {-1};
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                drawerState[0] = state;
            }
        });
        // The menu key starts the drawer animating, which shows up as STATE_SETTLING rather than a
        // settled state.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);
        // The section reported through onSectionAttached is saved under STATE_SECTION.
        Bundle state = new Bundle();
        main.onSectionAttached(NavigationItems.SECTION_GASTRO);
        main.onSaveInstanceState(state);
        assertEquals(NavigationItems.SECTION_GASTRO, state.getInt("STATE_SECTION"));
    }

    @Test
    public void pushChannelsAreChosenWithCheckBoxes() {
        // With only Sport stored, the item at position 2 starts checked. Clicking item 0 adds
        // Eilmeldungen, leaving both selected.
        GlobalSettings.getInstance(context()).setPushChannels(Set.of("Sport"));
        ListView list = listOf(start(GCMActivity.class, new Intent()));
        assertTrue(list.isItemChecked(2));
        list.performItemClick(null, 0, 0);
        assertEquals(Set.of("Eilmeldungen", "Sport"), GlobalSettings.getInstance(context()).getPushChannels());
    }

    @Test
    public void drawerOpensPlainSectionsWithTheirTitlesAndTracksThem() throws Exception {
        ListView drawer = launch(new Intent()).findViewById(R.id.navigation_drawer);
        // Each title pairs with the drawer position at the same index; each click's started intent
        // is run through startNext and its title is checked. Four Tracking lines are expected
        // across the launch and all six openings.
        String[] titles = {"Rubriken", "Favoriten", "Mediathek", "Wetter", "Leserreporter", "Schrift"};
        int[] positions = {1, 2, 4, 6, 7, 11};
        for (int i = 0; i < titles.length; i++) {
            drawer.performItemClick(null, positions[i], 0);
            assertEquals(titles[i], startNext().getTitle());
        }
        assertEquals(4, ShadowLog.getLogsForTag("Tracking").size());
    }

    @Test
    public void searchItemIsBoundToSearchActivity() throws Exception {
        MainActivity main = launch(new Intent());
        // Building the options menu must attach an AppCompat SearchView to the search item.
        // SearchActivity's manifest entry must carry the searchable metadata; 128 is
        // PackageManager.GET_META_DATA.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_item_search).getActionView() instanceof androidx.appcompat.widget.SearchView);
        ComponentName search = new ComponentName(main, SearchActivity.class);
        assertEquals(R.xml.searchable, main.getPackageManager().getActivityInfo(search, 128).metaData.getInt("android.app.searchable"));
    }
}
