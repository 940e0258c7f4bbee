/*
 * Fetches one article's JSON as a background job, keeps a copy on disk for offline use and posts
 * the result on the event bus. onRun resolves the link to a URL, downloads and parses it, and
 * overwrites the copy named after the URL's hash. When any step fails it falls back to the stored
 * copy. The posted event carries the caller's id and optional title so subscribers can match it to
 * their request. Its article is null when neither the network nor the disk supplied one.
 */
package com.branetra.news.utils.cache;

import android.content.Context;

import com.branetra.news.Constants;
import com.branetra.news.model.Article;
import com.branetra.news.utils.network.NetworkUtils;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ArticleFetcherJob extends Job {

    private final String mLink;
    private final int mId;
    /**
     * transient keeps the context out of the job's serialized form; only the application context
     * is stored.
     */
    private final transient Context mContext;
    /**
     * Optional; if set before the job runs, it is passed through unchanged in the event.
     */
    private String mTitle;

    public ArticleFetcherJob(String link, int priority, int id, Context context) {
        super(new Params(priority));
        mLink = link;
        mId = id;
        mContext = context.getApplicationContext();
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * mkdirs makes sure the folder exists before it is listed or written; DeletionService also
     * gets the folder from here.
     */
    public static File getOfflineFolder(Context context) {
        File folder = new File(context.getFilesDir(), "offline");
        folder.mkdirs();
        return folder;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        // Links that contain a scheme are used as they are. A relative one such as
        // articles/storm.json is appended to the server base after a slash.
        String url = mLink.contains("://") ? mLink : Constants.NewscloudServerUri + "/" + mLink;
        // The file name is the URL's hash in hex, so the same URL always maps to the same file,
        // while distinct URLs can rarely collide.
        File copy = new File(getOfflineFolder(mContext), Integer.toHexString(url.hashCode()) + ".json");
        Article article = null;
        try {
            String json = NetworkUtils.get(url);
            article = Article.fromJson(new JSONObject(json));
            // The copy is written only after parsing has succeeded, so invalid JSON never replaces
            // a good copy.
            Files.write(copy.toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // If download and parse worked but writing failed, the fresh article is kept.
            // Otherwise the offline copy is read, which yields null when there is none.
            article = article != null ? article : readOffline(copy);
        }
        // Posted from the job's thread in every case, including when the article is null.
        EventBus.getDefault().post(new OnArticleFetchedEvent(mId, article, mTitle));
    }

    /**
     * Any failure, such as a missing file or bad JSON, gives null rather than an exception.
     */
    public static Article readOffline(File file) {
        try {
            return Article.fromJson(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    /**
     * Carrier posted after each run; its id lets a subscriber tell which requested article
     * arrived.
     */
    public static class OnArticleFetchedEvent {
        private final int mId;
        private final Article mArticle;
        private final String mTitle;

        public OnArticleFetchedEvent(int id, Article article, String title) {
            mId = id;
            mArticle = article;
            mTitle = title;
        }

        public int getId() {
            return mId;
        }

        public Article getArticle() {
            return mArticle;
        }

        public String getTitle() {
            return mTitle;
        }
    }
}
