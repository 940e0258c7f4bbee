/*
 * Runs the main screen: a navigation drawer plus a start page fragment in list or flip form.
 * onCreate only sets the layout, subscribes to the EventBus and starts SundownActivity.check().
 * The rest of setup waits for the check's OnCompleteEvent, which either hands over to
 * SundownActivity or restores state and reads a pushed article from the launch intent. Drawer
 * picks and article taps pass through Authenticator.checkSection with a callback. Allowed picks
 * are dispatched by onSelectionAllowed to other activities, the start fragments or a background
 * ArticleFetcherJob, whose result returns as an event tagged with ID.
 */
package com.branetra.news;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.branetra.auth.Authenticator;
import com.branetra.auth.activity.AuthActivity;
import com.branetra.basic.DialogActionBarActivity;
import com.branetra.news.model.Ressort;
import com.branetra.news.modules.article.ArticlePagerActivity;
import com.branetra.news.modules.categories.CategoriesActivity;
import com.branetra.news.modules.download.DownloadsActivity;
import com.branetra.news.modules.epaper.ExternalEpaper;
import com.branetra.news.modules.favourites.FavouritesActivity;
import com.branetra.news.modules.font.FontActivity;
import com.branetra.news.modules.media.MediaCenterActivity;
import com.branetra.news.modules.navigation.NavigationDrawerFragment;
import com.branetra.news.modules.push.GCMActivity;
import com.branetra.news.modules.push.GCMIntentService;
import com.branetra.news.modules.reporter.ReporterActivity;
import com.branetra.news.modules.ressort.flip.RessortFlipActivity;
import com.branetra.news.modules.ressort.list.RessortListActivity;
import com.branetra.news.modules.search.SearchActivity;
import com.branetra.news.modules.start.event.OnChangeToFlipEvent;
import com.branetra.news.modules.start.event.OnChangeToListEvent;
import com.branetra.news.modules.start.event.OnNextTopTeaserSelectedEvent;
import com.branetra.news.modules.start.event.OnPreviousTopTeaserSelectedEvent;
import com.branetra.news.modules.start.flip.StartFlipFragment;
import com.branetra.news.modules.start.list.StartListFragment;
import com.branetra.news.modules.tracking.TrackingUtils;
import com.branetra.news.modules.weather.WeatherActivity;
import com.branetra.news.services.DeletionService;
import com.branetra.news.utils.MiscUtils;
import com.branetra.news.utils.cache.ArticleFetcherJob;
import com.branetra.news.utils.cache.Priority;
import com.branetra.news.utils.cache.RessortFetcherTask;
import com.branetra.news.utils.debug.ViewServer;
import com.branetra.news.utils.network.NetworkUtils;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Implementing NavigationItems puts the SECTION_ constants in scope unqualified, which the
 * switches and comparisons below rely on; the drawer fragment reports picks through
 * onNavigationDrawerItemSelected.
 */
public class MainActivity extends DialogActionBarActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks, NavigationItems {

    /**
     * Job id given to each ArticleFetcherJob that openArticle queues; the fetched-article handler
     * drops events with any other id, so fetches started elsewhere do not open an article from
     * here.
     */
    public static final int ID = -2;

    public static final int MAX_AGE_BEFORE_AUTO_REFRESH_IN_MINUTES = 15;

    /**
     * Intent extra keys; ARG_RESSORT and ARG_ACTIONBAR_TITLE carry the fetched Ressort and its
     * title to RessortFlipActivity in the gastro flip branch.
     */
    public static final String ARG_RESSORT = "ARG_RESSORT";
    public static final String ARG_ACTIONBAR_TITLE = "ARG_ACTIONBAR_TITLE";
    public static final String ARG_RESSORT_PATH = "ARG_RESSORT_PATH";

    private static final String TAG = "MainActivity";
    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Used to store the last screen title.
     */
    private CharSequence mTitle;
    /**
     * Assigned only once the sundown check reports inactive, so it is null before that;
     * onBreakingNewsClicked uses it to store the last opened breaking news text.
     */
    private GlobalSettings mSettings;
    /**
     * Shared job queue taken from CustomApplication in onCreate; openArticle adds its fetch jobs
     * to it.
     */
    private JobManager mJobManager;
    private String mInfoAbout;
    private String mInfoAGB;
    private String mInfoDataPrivacy;
    private String mInfoImpress;
    private String mInfoHelp;
    /**
     * Bundle key for mSection, written in onSaveInstanceState and read back in
     * onCreateAfterSundownCheck.
     */
    private static final String STATE_SECTION = "STATE_SECTION";
    /**
     * Starts at SECTION_START when there is no saved state.
     */
    private int mSection = SECTION_START;
    private int mPosition;
    /**
     * Keeps onCreate's bundle because restoring state runs later, only after the sundown event
     * arrives; it is null on a fresh start, and that null is also what makes setup read push
     * extras from the launch intent.
     */
    private Bundle onCreateSavedInstanceState;

    /**
     * Filled from the EXTRA_ARTICLE_URL extra, and cleared together with pushedUtm and the flag
     * once openPushedArticle has started the article.
     */
    public String pushedArticleUrl = null;

    public String pushedUtm;

    /**
     * Only this flag goes into the saved state; after recreation it can be true while
     * pushedArticleUrl is null, and openPushedArticle then does nothing.
     */
    public boolean shouldOpenPushedArticle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mJobManager = CustomApplication.getInstance().getJobManager();

        mTitle = getTitle();
        // The drawer fragment is declared in activity_main, so this lookup only finds it after
        // setContentView.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Subscribing before SundownActivity.check() means the activity is already registered when
        // the OnCompleteEvent is posted; all remaining setup is deferred to that handler.
        EventBus.getDefault().register(this);
        SundownActivity.check();
        onCreateSavedInstanceState = savedInstanceState;
        // The overlay covers the screen while the check runs; in this class only the sundown
        // branch of the completion handler hides it.
        showLoadingOverlay();
    }

    /**
     * Second half of creation, run only from the completion handler when sundown is not active.
     * Saved state restores mSection and the push flag before setUp, so the drawer opens on the
     * restored section, or on SECTION_START on a fresh start.
     */
    private void onCreateAfterSundownCheck() {
        if(onCreateSavedInstanceState != null) {
            mSection = onCreateSavedInstanceState.getInt(STATE_SECTION);
            shouldOpenPushedArticle = onCreateSavedInstanceState.getBoolean("shouldOpenPushedArticle");
        }
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, findViewById(R.id.drawer_layout), mSection);
        mSettings = GlobalSettings.getInstance(this);
        mInfoAbout = getString(R.string.infoAbout);
        mInfoAGB = getString(R.string.infoAGB);
        mInfoDataPrivacy = getString(R.string.infoDataPrivacy);
        mInfoImpress = getString(R.string.infoImpressum);
        mInfoHelp = getString(R.string.infoHelp);

        // Registers the window with ViewServer; onDestroy removes it again.
        ViewServer.get(this).addWindow(this);

        /*force activating default GCM channels*/
        GCMIntentService.startActionActivateDefaultChannels(this);

        /*start service for deletion of offline articles*/
        DeletionService.setServiceAlarm(this, true);

        /*check push notification*/
        if (onCreateSavedInstanceState == null) {
            // Push extras are read only on a fresh start; after recreation the saved flag is used
            // instead.
            String pushedUrl = getIntent().getStringExtra("EXTRA_ARTICLE_URL");
            // TextUtils.isEmpty is true for both null and an empty string, so an intent without
            // the extra leaves the push fields at their defaults.
            if (!TextUtils.isEmpty(pushedUrl)) {
                shouldOpenPushedArticle = true;
                pushedArticleUrl = pushedUrl;
                pushedUtm = getIntent().getStringExtra("EXTRA_UTM");
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. When sundown is active the overlay is hidden,
     * SundownActivity is started and this activity finishes, so the drawer, services and push
     * handling are never set up; otherwise the deferred setup runs.
     */
    public void onEventMainThread(SundownActivity.CheckerJob.OnCompleteEvent checkerEvent) {
        if(checkerEvent.isSundownActive) {
            hideLoadingOverlay();
            Intent intent = new Intent(this, SundownActivity.class);
            startActivity(intent);
            finish();
        } else {
            onCreateAfterSundownCheck();
        }
    }

    /**
     * Handles an intent delivered to an existing instance: the same push extras are copied as on a
     * fresh start, and the application's mStartPageLastUpdated is set to 0; an intent without an
     * article URL changes nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String pushedUrl = intent.getStringExtra("EXTRA_ARTICLE_URL");
        if (!TextUtils.isEmpty(pushedUrl)) {
            shouldOpenPushedArticle = true;
            pushedArticleUrl = pushedUrl;
            pushedUtm = intent.getStringExtra("EXTRA_UTM");
            ((CustomApplication) getApplication()).mStartPageLastUpdated = 0L;
        }
    }

    /**
     * It opens the article from push notification
     */
    public void openPushedArticle() {
        // Both checks are needed because the flag alone can survive recreation without the URL;
        // either one failing skips the auth check.
        if (shouldOpenPushedArticle) {
            if (pushedArticleUrl != null) {
                // checkSection answers through one of these two methods.
                Authenticator.OnAuthenticationFinished isAllowedCallback = new Authenticator.OnAuthenticationFinished() {
                    @Override
                    public void onAllowed(Context context) {
                        // The URL is tested again because this can run later, after the auth
                        // screen, when the fields may already be cleared; a null URL skips the
                        // launch.
                        if (pushedArticleUrl != null) {
                            Intent intent = new Intent(MainActivity.this, ArticlePagerActivity.class);
                            intent.putExtra("EXTRA_ARTICLE_URL", pushedArticleUrl);
                            intent.putExtra("EXTRA_UTM", pushedUtm);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // Clearing the flag, URL and UTM after the launch makes one push open
                            // its article only once.
                            shouldOpenPushedArticle = false;
                            pushedArticleUrl = null;
                            pushedUtm = null;
                        }
                    }

                    @Override
                    public void onNotAllowed() {
                        // Access denied: the universal auth screen is opened for SECTION_ARTICLE
                        // and given this same callback.
                        AuthActivity.openUniversalScreen(MainActivity.this, SECTION_ARTICLE, this);
                    }
                };

                Authenticator.getInstance(this).checkSection(SECTION_ARTICLE, isAllowedCallback);
            }
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(final int position) {
        /* update the main content by replacing fragments */
        final FragmentManager fragmentManager = getSupportFragmentManager();

        // The back stack is emptied synchronously before anything else, so every drawer pick
        // starts from the root content; popBackStackImmediate removes one entry per call, hence
        // the loop.
        while (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }

        mPosition = position;
        // Kept in a field because the SECTION_ABO case of onSelectionAllowed passes it to
        // AuthActivity.openMyAboScreen; each pick replaces it. On denial the universal screen is
        // opened for the picked position with this callback.
        mCallback = new Authenticator.OnAuthenticationFinished() {
            @Override
            public void onAllowed(Context context) {
                onSelectionAllowed(position, fragmentManager);
            }

            @Override
            public void onNotAllowed() {
                AuthActivity.openUniversalScreen(MainActivity.this, position, this);
            }
        };

        // The start screen skips the access check.
        if(position == SECTION_START) {
            mCallback.onAllowed(getApplicationContext());
        } else {/*the e-paper section is only checked if it could not be opened externally*/
            // The && short-circuits, so ExternalEpaper.open is tried only for SECTION_E_PAPER.
            // Example: position 5 with open returning true skips checkSection entirely; open
            // returning false, or any other position such as 2, goes through checkSection.
            boolean epaperHasOpened = position == SECTION_E_PAPER && ExternalEpaper.open(this);
            if(!epaperHasOpened) {
                Authenticator.getInstance(this).checkSection(position, mCallback);
            }
        }
    }

    /**
     * Runs once access is granted and maps the section id to its action; each case returns, and an
     * id with no case does nothing.
     */
    private void onSelectionAllowed(int position, FragmentManager fragmentManager) {
        switch (position) {
            case SECTION_ABO:
                // The subscription screen needs a connection; offline, only an info dialog is
                // shown and mCallback is not passed on.
                if(NetworkUtils.getInstance(this).isOnline()) {
                    AuthActivity.openMyAboScreen(this, mCallback);
                } else {
                    openAlertDialog(R.string.info, R.string.device_is_offline);
                }
                return;
            case SECTION_START:
                // The start page's form follows the start-list setting. An existing fragment with
                // the tag is reused, otherwise a new one is made; replacing it under that same tag
                // lets onBackPressed and the change events find it again.
                if (GlobalSettings.getInstance(this).isStartListEnabled()) {
                    Fragment startList = fragmentManager.findFragmentByTag("startList");
                    if (startList == null) {
                        startList = StartListFragment.newInstance(position);
                    }
                    fragmentManager.beginTransaction().replace(R.id.fragmentContainer, startList, "startList").commit();
                } else {
                    Fragment startFlip = fragmentManager.findFragmentByTag("startFlip");
                    if (startFlip == null) {
                        startFlip = StartFlipFragment.newInstance(position);
                    }
                    fragmentManager.beginTransaction().replace(R.id.fragmentContainer, startFlip, "startFlip").commit();
                }
                return;
            // Categories and font start their activity without tracking; favourites, media,
            // downloads, weather, reporter and push also record a tracking view.
            case SECTION_CATEGORIES:
                startActivity(new Intent(this, CategoriesActivity.class));
                return;
            case SECTION_FAVOURITES:
                startActivity(new Intent(this, FavouritesActivity.class));
                TrackingUtils.getTracker(this).trackView(R.string.favourites);
                return;
            case SECTION_HELP:
                // The HELP, DATA_PRIVACY, IMPRESS, AGB and ABOUT cases each queue an article fetch
                // for a link from string resources, with the menu label as title; the result comes
                // back through the OnArticleFetchedEvent handler.
                openArticle(getString(R.string.infoHelp), getString(R.string.menuItemHelp));
                return;
            case SECTION_GASTRO:
                // The gastro path comes from a string resource; list mode opens
                // RessortListActivity directly with that path, while flip mode first fetches the
                // Ressort asynchronously.
                final String path = getString(R.string.gastroJSONFile);
                final String title = getString(R.string.gastroRessort);

                if (GlobalSettings.getInstance(this).isStartListEnabled()) {
                    RessortListActivity.openRessort(path)
                            .withActionBarTitle(getString(R.string.gastroHints))
                            .now(this);
                } else {
                    new RessortFetcherTask(this, new RessortFetcherTask.Callback() {
                        @Override
                        public void oneFetched(Ressort fetched) {
                            // A null result means the fetch failed; the dialog's last line names
                            // the offline state only when NetworkUtils reports no connection.
                            if (fetched == null) {
                                if (NetworkUtils.getInstance(MainActivity.this).isOnline()) {
                                    openAlertDialog(R.string.title_info, R.string.downloadFailed, R.string.message_gastro, R.string.empty);
                                } else {
                                    openAlertDialog(R.string.title_info, R.string.downloadFailed, R.string.message_gastro, R.string.device_is_offline);
                                }
                            } else {
                                // The path is set on the fetched Ressort before it goes into the
                                // intent, so RessortFlipActivity receives both together.
                                fetched.setRessortPath(path);
                                Intent intent = new Intent(MainActivity.this, RessortFlipActivity.class);
                                intent.putExtra(ARG_RESSORT, fetched);
                                intent.putExtra(ARG_ACTIONBAR_TITLE, getString(R.string.gastroHints));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void allFetched(List<Ressort> ressorts) {

                        }
                    }, false).execute(path);
                }
                return;
            case SECTION_MEDIA:
                TrackingUtils.getTracker(this).trackView(R.string.mediaCenter);
                startActivity(new Intent(this, MediaCenterActivity.class));
                return;
            case SECTION_OFFLINE:
                startActivity(new Intent(this, DownloadsActivity.class));
                TrackingUtils.getTracker(this).trackView(R.string.menuItemDownloads);
                return;
            case SECTION_WEATHER:
                startActivity(new Intent(this, WeatherActivity.class));
                TrackingUtils.getTracker(this).trackView(R.string.weather);
                return;
            case SECTION_REPORTER:
                startActivity(new Intent(this, ReporterActivity.class));
                TrackingUtils.getTracker(this).trackView(R.string.reporter);
                return;
            case SECTION_DATA_PRIVACY:
                openArticle(getString(R.string.infoDataPrivacy), getString(R.string.menuItemDataPrivacy));
                return;
            case SECTION_IMPRESS:
                openArticle(getString(R.string.infoImpressum), getString(R.string.menuItemImpress));
                return;
            case SECTION_AGB:
                openArticle(getString(R.string.infoAGB), getString(R.string.menuItemAGB));
                return;
            case SECTION_ABOUT:
                openArticle(getString(R.string.infoAbout), getString(R.string.menuItemAbout));
                return;
            case SECTION_FONT:
                startActivity(new Intent(this, FontActivity.class));
                return;
            case SECTION_PUSH:
                startActivity(new Intent(this, GCMActivity.class));
                TrackingUtils.getTracker(this).trackView(R.string.push);
                return;

        }
    }

    /**
     * Sets mSection, which onBackPressed and onKeyDown read, and shows a matching action bar
     * title. SECTION_START, SECTION_FAVOURITES, SECTION_FONT, SECTION_PUSH and other ids without a
     * case get the app name; for example SECTION_FONT, 11, falls to app_name.
     */
    public void onSectionAttached(final int section) {
        mSection = section;
        switch (section) {
            case SECTION_DATA_PRIVACY:
                mTitle = getString(R.string.menuItemDataPrivacy);
                break;
            case SECTION_AGB:
                mTitle = getString(R.string.menuItemAGB);
                break;
            case SECTION_ABOUT:
                mTitle = getString(R.string.menuItemAbout);
                break;
            case SECTION_IMPRESS:
                mTitle = getString(R.string.menuItemImpress);
                break;
            case SECTION_REPORTER:
                mTitle = getString(R.string.reporter);
                break;
            case SECTION_E_PAPER:
                mTitle = getString(R.string.menuItemEPaper);
                break;
            case SECTION_MEDIA:
                mTitle = getString(R.string.mediaCenter);
                break;
            case SECTION_WEATHER:
                mTitle = getString(R.string.weather);
                break;
            case SECTION_ABO:
                mTitle = getString(R.string.my_abo_title);
                break;
            case SECTION_CATEGORIES:
                mTitle = getString(R.string.menuItemSettings);
                break;
            case SECTION_HELP:
                mTitle = getString(R.string.help);
                break;
            case SECTION_GASTRO:
                mTitle = getString(R.string.gastroHints);
                break;
            case SECTION_OFFLINE:
                mTitle = getString(R.string.menuItemDownloads);
                break;
            default:
                mTitle = getString(R.string.app_name);
                break;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(mTitle);
        }
    }

    /**
     * Switches the action bar to the header logo with title text hidden, so a title set by
     * onSectionAttached is not shown after this runs; called from onCreateOptionsMenu while the
     * drawer is closed.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setLogo(R.drawable.header_logo);
            actionBar.setDisplayUseLogoEnabled(true);
        }
    }

    /**
     * Set in onCreateOptionsMenu and null until the menu is built, which is why onPause checks it.
     */
    private MenuItem mSearchItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);

        final SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

        mSearchItem = menu.findItem(R.id.menu_item_search);
        final SearchView searchView = (SearchView) mSearchItem.getActionView();
        // Binding SearchActivity's searchable info sends submitted queries to that activity;
        // setIconifiedByDefault(false) keeps the field expanded instead of showing only an icon.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(this, SearchActivity.class)));
        searchView.setIconifiedByDefault(false);

        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            restoreActionBar();
            return true;
        }
        // With the drawer open, the action bar is left to the drawer and the superclass decides
        // whether the menu shows.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the options menu be rebuilt, so the drawer-open test and logo setup run again on
        // every resume.
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // On the start section the flip fragment gets the back press first; if exitEditMode
        // returns true the press only leaves edit mode. The instanceof test is also false when the
        // lookup returns null, as when the list form is showing.
        if (mSection == SECTION_START) {
            Fragment start = getSupportFragmentManager().findFragmentByTag("startFlip");
            if (start instanceof StartFlipFragment) {
                if (((StartFlipFragment) start).exitEditMode()) {
                    return;
                }
            }
        }
        super.onBackPressed();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            getSupportActionBar().setHomeButtonEnabled(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens or closes the drawer everywhere except the article section;
        // the key event still goes on to the superclass.
        if (mSection != SECTION_ARTICLE) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                mNavigationDrawerFragment.toggle();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the section and the push flag are saved; the push URL and UTM are not.
        outState.putInt(STATE_SECTION, mSection);
        outState.putBoolean("shouldOpenPushedArticle", shouldOpenPushedArticle);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Undoes the ViewServer and EventBus registrations made during creation, so no further
        // events reach this destroyed activity.
        ViewServer.get(this).removeWindow(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onItemSelected(View v) {
    }

    @Override
    protected void onPause() {
        // Collapses the search field so it is not still expanded when the activity comes back.
        if (mSearchItem != null) {
            mSearchItem.collapseActionView();
        }
        super.onPause();
    }

    /**
     * The teaser buttons only post an event; this activity subscribes to neither event, so any
     * movement is up to other subscribers.
     */
    public void onNextClicked(View v) {
        EventBus.getDefault().post(new OnNextTopTeaserSelectedEvent());
    }

    public void onPreviousClicked(View v) {
        EventBus.getDefault().post(new OnPreviousTopTeaserSelectedEvent());
    }

    /**
     * Reads the link and headline from views under the clicked view's root, then opens the article
     * only if checkSection allows SECTION_ARTICLE, saving the headline as the last opened breaking
     * news.
     */
    public void onBreakingNewsClicked(View v) {
        View parent = v.getRootView();
        final TextView anchor = parent.findViewById(R.id.articleURL);
        final TextView breakingNews = parent.findViewById(R.id.breakingNewsText);
        Authenticator.getInstance(this).checkSection(SECTION_ARTICLE, new Authenticator.OnAuthenticationFinished() {
            @Override
            public void onAllowed(Context context) {
                openArticle(anchor.getText().toString(), breakingNews.getText().toString());
                mSettings.setLastOpenedBreakingNews(breakingNews.getText().toString());

            }

            @Override
            public void onNotAllowed() {
                AuthActivity.openUniversalScreen(MainActivity.this, SECTION_ARTICLE, this);
            }
        });
        // The teaser is hidden as soon as checkSection returns, whatever the access result, and
        // the application's mConfigurationChanged flag is then set to true.
        parent.findViewById(R.id.breakingsNewsTeaser).setVisibility(View.GONE);
        parent.findViewById(R.id.breakingNewsContent).setVisibility(View.GONE);
        ((CustomApplication) getApplication()).mConfigurationChanged.set(true);
    }

    /*it launches the fetched article*/
    public void onEventMainThread(ArticleFetcherJob.OnArticleFetchedEvent articleEvent) {
        // Events for fetches queued with any other id are ignored here.
        if (articleEvent.getId() != ID) {
            return;
        }
        // A null article means the fetch failed; the last dialog line differs between offline and
        // online.
        if (articleEvent.getArticle() == null) {
            if (!NetworkUtils.getInstance(this).isOnline()) {
                openAlertDialog(R.string.title_info, R.string.downloadFailed, R.string.message_article, R.string.device_is_offline);
            } else {
                openAlertDialog(R.string.title_info, R.string.downloadFailed, R.string.message_article, R.string.empty);
            }
            return;
        }
        Intent intent = new Intent(this, ArticlePagerActivity.class);
        intent.putExtra("EXTRA_ARTICLE", articleEvent.getArticle());
        // The title set on the job wins; for example the help case shows its menuItemHelp label.
        // When the event has no title, the article's formatted ressort title is passed to
        // MiscUtils.joiner with a space separator.
        intent.putExtra("EXTRA_ACTIONBAR_TITLE", articleEvent.getTitle() == null ? MiscUtils.joiner(" ", articleEvent.getArticle().getFormattedRessortTitle(false)) : articleEvent.getTitle());

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Queues the fetch at MID priority with this activity's ID and returns at once; the article
     * arrives later as an OnArticleFetchedEvent.
     */
    private void openArticle(String link, String title) {
        ArticleFetcherJob job = new ArticleFetcherJob(link, Priority.MID, ID, this);
        job.setTitle(title); /*used as action bar title of the article view*/
        mJobManager.addJobInBackground(job);
    }

    /**
     * Switching the start page to flip form reuses the tagged fragment if one exists; the tags
     * match those used in onSelectionAllowed.
     */
    public void onEventMainThread(OnChangeToFlipEvent event) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment start = fragmentManager.findFragmentByTag("startFlip");
        if (start == null) {
            start = StartFlipFragment.newInstance(SECTION_START);
        }
        fragmentManager.beginTransaction().replace(R.id.fragmentContainer, start, "startFlip").commit();
    }

    /**
     * Same swap for the list form, under the startList tag.
     */
    public void onEventMainThread(OnChangeToListEvent event) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment start = fragmentManager.findFragmentByTag("startList");
        if (start == null) {
            start = StartListFragment.newInstance(SECTION_START);
        }
        fragmentManager.beginTransaction().replace(R.id.fragmentContainer, start, "startList").commit();
    }

    /**
     * Callback from the latest drawer pick, kept so the subscription screen can be given it; null
     * until the first pick.
     */
    private Authenticator.OnAuthenticationFinished mCallback;

    @Override
    protected void onAfterTrackingDialog() {
        super.onAfterTrackingDialog();

        // Schedules a connectivity check 1500 ms after onAfterTrackingDialog runs.
        openOfflineDialogIfOffline(1500);
    }

    /**
     * The Handler is bound to the calling thread's looper, and the online test runs when the delay
     * ends, not when it is scheduled.
     */
    private void openOfflineDialogIfOffline(int time) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.getInstance(MainActivity.this).isOnline()) {
                    openOfflineDialog(R.string.device_is_offline_complete, false);
                }
            }
        };
        new Handler().postDelayed(r, time);
    }
}
