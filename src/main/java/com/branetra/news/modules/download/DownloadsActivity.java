/*
 * Lists articles saved offline. Each file in the offline folder is read with
 * ArticleFetcherJob.readOffline, and the readable ones go to the inherited show.
 */
package com.branetra.news.modules.download;

import com.branetra.news.model.Article;
import com.branetra.news.modules.ressort.list.RessortListActivity;
import com.branetra.news.utils.cache.ArticleFetcherJob;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadsActivity extends RessortListActivity {

    @Override
    protected void load() {
        List<Article> articles = new ArrayList<>();
        for (File file : ArticleFetcherJob.getOfflineFolder(this).listFiles()) {
            Article article = ArticleFetcherJob.readOffline(file);
            // Files that cannot be read as articles are skipped rather than stopping the list.
            if (article != null) {
                articles.add(article);
            }
        }
        show(articles);
    }
}
