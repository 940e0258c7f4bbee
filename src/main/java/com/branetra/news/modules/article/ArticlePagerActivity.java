/*
 * Shows one article as plain scrolled text. open checks section access first, then either starts
 * this activity with the article as an extra or sends the user to AuthActivity. onCreate shows an
 * article from the intent directly, or fetches it by URL in an ArticleFetcherJob and waits for the
 * result event on the EventBus.
 */
package com.branetra.news.modules.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branetra.auth.Authenticator;
import com.branetra.auth.activity.AuthActivity;
import com.branetra.basic.DialogActionBarActivity;
import com.branetra.news.CustomApplication;
import com.branetra.news.NavigationItems;
import com.branetra.news.R;
import com.branetra.news.model.Article;
import com.branetra.news.utils.MiscUtils;
import com.branetra.news.utils.cache.ArticleFetcherJob;
import com.branetra.news.utils.cache.Priority;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ArticlePagerActivity extends DialogActionBarActivity {

    /**
     * Job id sent with every fetch and checked on results, so events meant for other requesters
     * are ignored.
     */
    public static final int ID = -3;

    private TextView mText;

    public static void open(final Activity activity, final Article article) {
        // On refusal, this same callback goes to AuthActivity, so a later onAllowed there starts
        // this activity. AuthActivity's own onNotAllowed just finishes and never calls back here.
        Authenticator.getInstance(activity).checkSection(NavigationItems.SECTION_ARTICLE, new Authenticator.OnAuthenticationFinished() {
            @Override
            public void onAllowed(Context context) {
                activity.startActivity(new Intent(activity, ArticlePagerActivity.class).putExtra("EXTRA_ARTICLE", article));
            }

            @Override
            public void onNotAllowed() {
                AuthActivity.openUniversalScreen(activity, NavigationItems.SECTION_ARTICLE, this);
            }
        });
    }

    public static void showList(final Activity activity, ListView list, final List<Article> articles) {
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, articles));
        // Clicks go through open, so each item passes the access check.
        list.setOnItemClickListener((parent, view, position, id) -> open(activity, articles.get(position)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mText = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(mText);
        setContentView(scroll);
        // Registered before the fetch is queued, so the result event cannot arrive unobserved.
        EventBus.getDefault().register(this);
        Article article = (Article) getIntent().getSerializableExtra("EXTRA_ARTICLE");
        if (article != null) {
            show(article);
            return;
        }
        String url = getIntent().getStringExtra("EXTRA_ARTICLE_URL");
        String utm = getIntent().getStringExtra("EXTRA_UTM");
        if (utm != null) {
            // Appends the extra as a query part. For example, "a/b" with "u=1" becomes "a/b?u=1",
            // and "a/b?p=2" becomes "a/b?p=2&u=1". Without an article extra, EXTRA_ARTICLE_URL
            // must be present.
            url += (url.contains("?") ? "&" : "?") + utm;
        }
        showLoadingOverlay();
        CustomApplication.getInstance().getJobManager().addJobInBackground(new ArticleFetcherJob(url, Priority.MID, ID, this));
    }

    /**
     * EventBus calls this on the main thread, so views can be updated directly.
     */
    public void onEventMainThread(ArticleFetcherJob.OnArticleFetchedEvent event) {
        if (event.getId() != ID) {
            return;
        }
        hideLoadingOverlay();
        if (event.getArticle() == null) {
            openAlertDialog(R.string.title_info, R.string.downloadFailed, R.string.message_article);
        } else {
            show(event.getArticle());
        }
    }

    private void show(Article article) {
        String title = getIntent().getStringExtra("EXTRA_ACTIONBAR_TITLE");
        // An action bar title extra wins. Otherwise the ressort names are joined with spaces.
        setTitle(title != null ? title : MiscUtils.joiner(" ", article.getFormattedRessortTitle(false)));
        mText.setText(article.getTitle() + "\n\n" + article.getText());
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from holding on to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
