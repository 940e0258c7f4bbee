/*
 * Shows the articles of one ressort in a plain list that fills the screen. A caller builds the
 * launch intent with Opener, giving a ressort path and optionally an action-bar title. onCreate
 * builds the list, applies the title and then calls load. load either uses a Ressort already
 * serialized into the intent or fetches the path in the background. The fetch reports back through
 * oneFetched, which opens an alert or passes the articles to show. Subclasses override load and
 * show to change where articles come from and which ones are listed.
 */
package com.branetra.news.modules.ressort.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.branetra.basic.DialogActionBarActivity;
import com.branetra.news.MainActivity;
import com.branetra.news.R;
import com.branetra.news.model.Article;
import com.branetra.news.model.Ressort;
import com.branetra.news.modules.article.ArticlePagerActivity;
import com.branetra.news.utils.cache.RessortFetcherTask;
import com.branetra.news.utils.network.NetworkUtils;

import java.util.List;

public class RessortListActivity extends DialogActionBarActivity implements RessortFetcherTask.Callback {

    private ListView mList;

    public static Opener openRessort(String path) {
        return new Opener(path);
    }

    /**
     * Builder for the launch intent; extras collect in one Intent until now starts it.
     */
    public static class Opener {
        private final Intent mIntent = new Intent();

        private Opener(String path) {
            mIntent.putExtra(MainActivity.ARG_RESSORT_PATH, path);
        }

        public Opener withActionBarTitle(String title) {
            mIntent.putExtra(MainActivity.ARG_ACTIONBAR_TITLE, title);
            return this;
        }

        public void now(Context context) {
            // The target class is bound only at launch, from the given context, and is always this
            // class, never a subclass.
            context.startActivity(mIntent.setClass(context, RessortListActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ListView(this);
        setContentView(mList);
        String title = getIntent().getStringExtra(MainActivity.ARG_ACTIONBAR_TITLE);
        if (title != null) {
            setTitle(title);
        }
        load();
    }

    protected void load() {
        // A Ressort passed whole in the intent is shown at once without network access. Only when
        // it is absent is the path extra fetched, with the loading overlay on because the third
        // argument is true.
        Ressort ressort = (Ressort) getIntent().getSerializableExtra(MainActivity.ARG_RESSORT);
        if (ressort != null) {
            oneFetched(ressort);
        } else {
            new RessortFetcherTask(this, this, true).execute(getIntent().getStringExtra(MainActivity.ARG_RESSORT_PATH));
        }
    }

    @Override
    public void oneFetched(Ressort fetched) {
        // A null result means the download or the JSON parse failed. The dialog's third text is
        // empty when a network is active and the offline message otherwise.
        if (fetched == null) {
            openAlertDialog(R.string.title_info, R.string.downloadFailed,
                    NetworkUtils.getInstance(this).isOnline() ? R.string.empty : R.string.device_is_offline);
        } else {
            show(fetched.getArticles());
        }
    }

    /**
     * Left empty: this screen needs only the single result delivered through oneFetched.
     */
    @Override
    public void allFetched(List<Ressort> ressorts) {
    }

    /**
     * Hook for subclasses; here ArticlePagerActivity fills mList with the given articles.
     */
    protected void show(List<Article> articles) {
        ArticlePagerActivity.showList(this, mList, articles);
    }
}
