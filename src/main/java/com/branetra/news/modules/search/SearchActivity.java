/*
 * Searches the start page's articles for the search query and lists only the matches, reusing the
 * ressort list screen's fetch, error dialog and list.
 */
package com.branetra.news.modules.search;

import android.app.SearchManager;

import com.branetra.news.R;
import com.branetra.news.model.Article;
import com.branetra.news.modules.ressort.list.RessortListActivity;
import com.branetra.news.utils.cache.RessortFetcherTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends RessortListActivity {

    @Override
    protected void load() {
        setTitle(getIntent().getStringExtra(SearchManager.QUERY));
        // Instead of a ressort from the intent, the start page JSON is always fetched; its
        // articles reach show below by way of oneFetched.
        new RessortFetcherTask(this, this, true).execute(getString(R.string.startJSONFile));
    }

    @Override
    protected void show(List<Article> articles) {
        String query = getIntent().getStringExtra(SearchManager.QUERY).toLowerCase(Locale.GERMAN);
        List<Article> hits = new ArrayList<>();
        for (Article article : articles) {
            // The match ignores case under German casing rules and covers the title and text
            // joined by a newline. For example, the query Sturm becomes sturm and matches a title
            // Sturmwarnung.
            if ((article.getTitle() + "\n" + article.getText()).toLowerCase(Locale.GERMAN).contains(query)) {
                hits.add(article);
            }
        }
        super.show(hits);
    }
}
