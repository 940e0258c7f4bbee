/*
 * Shows the start page: a breaking-news teaser above the list of start-page articles. Instances
 * are created with a section number in their arguments, which is reported to the hosting
 * MainActivity on attach. On each resume the fragment either fetches the start JSON in the
 * background or reuses the Ressort it already holds. The choice depends on a configuration-change
 * flag and on the age of the last update, which is kept on the application object. oneFetched
 * stores the result and the timestamp, and show fills the views. showArticles and switchMode are
 * hooks that the flip subclass replaces.
 */
package com.branetra.news.modules.start.list;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branetra.news.CustomApplication;
import com.branetra.news.GlobalSettings;
import com.branetra.news.MainActivity;
import com.branetra.news.R;
import com.branetra.news.model.Article;
import com.branetra.news.model.Ressort;
import com.branetra.news.modules.article.ArticlePagerActivity;
import com.branetra.news.modules.start.event.OnChangeToFlipEvent;
import com.branetra.news.utils.cache.RessortFetcherTask;
import com.branetra.news.utils.network.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class StartListFragment extends Fragment implements RessortFetcherTask.Callback {

    /**
     * Argument key for the section number; withSection writes it and onAttach reads it, so
     * fragments must be built through withSection.
     */
    private static final String ARG_SECTION = "section";

    /**
     * The inflated start layout, kept so that show and the subclass can find child views after
     * onCreateView.
     */
    protected View mView;
    /**
     * The last successfully fetched start page; it is null until the first fetch succeeds, which
     * forces a fetch on resume.
     */
    private Ressort mRessort;

    public static StartListFragment newInstance(int section) {
        return withSection(new StartListFragment(), section);
    }

    /**
     * Generic so that subclasses get their own type back, as StartFlipFragment.newInstance does.
     */
    protected static <T extends Fragment> T withSection(T fragment, int section) {
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION, section);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host must be a MainActivity, since the context is cast to it to report the section.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainActivity) context).onSectionAttached(getArguments().getInt(ARG_SECTION));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.start, container, false);
        // The button runs the overridable switchMode, so the same layout toggles in either
        // direction.
        mView.findViewById(R.id.switchMode).setOnClickListener(v -> switchMode());
        return mView;
    }

    protected void switchMode() {
        GlobalSettings.getInstance(getActivity()).setStartListEnabled(false);
        EventBus.getDefault().post(new OnChangeToFlipEvent());
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomApplication app = (CustomApplication) getActivity().getApplication();
        // Milliseconds since the start page was last fetched by any instance, because the
        // timestamp lives on the application.
        long age = System.currentTimeMillis() - app.mStartPageLastUpdated;
        // getAndSet clears the configuration flag as it reads it, so only one resume sees each
        // change. The minute limit is turned into milliseconds; for example, 10 minutes compares
        // against 600000 ms.
        if (app.mConfigurationChanged.getAndSet(false) || mRessort == null
                || age > MainActivity.MAX_AGE_BEFORE_AUTO_REFRESH_IN_MINUTES * 60000L) {
            new RessortFetcherTask(getActivity(), this, true).execute(getString(R.string.startJSONFile));
        } else {
            // Otherwise the held Ressort is redrawn without network access.
            show(mRessort);
        }
    }

    @Override
    public void oneFetched(Ressort fetched) {
        MainActivity activity = (MainActivity) getActivity();
        // The fetch can finish after the fragment has left its activity; then there is nothing to
        // update.
        if (activity == null) {
            return;
        }
        // A failed fetch leaves mRessort and the timestamp untouched. The dialog's third text
        // depends on whether a network is active.
        if (fetched == null) {
            activity.openAlertDialog(R.string.title_info, R.string.downloadFailed,
                    NetworkUtils.getInstance(activity).isOnline() ? R.string.empty : R.string.device_is_offline);
            return;
        }
        mRessort = fetched;
        ((CustomApplication) activity.getApplication()).mStartPageLastUpdated = System.currentTimeMillis();
        show(fetched);
    }

    @Override
    public void allFetched(List<Ressort> ressorts) {
        // Runs after the fetch ends, whether it succeeded or failed, and only while the fragment
        // is still attached.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).openPushedArticle();
        }
    }

    private void show(Ressort ressort) {
        // The teaser shows only for non-empty text that differs from the last opened breaking news
        // stored in GlobalSettings. When the text equals it, both views are hidden, although their
        // text is still set.
        String text = ressort.getBreakingNewsText();
        boolean breakingNews = !TextUtils.isEmpty(text)
                && !text.equals(GlobalSettings.getInstance(getActivity()).getLastOpenedBreakingNews());
        ((TextView) mView.findViewById(R.id.breakingNewsText)).setText(text);
        ((TextView) mView.findViewById(R.id.articleURL)).setText(ressort.getBreakingNewsUrl());
        mView.findViewById(R.id.breakingsNewsTeaser).setVisibility(breakingNews ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.breakingNewsContent).setVisibility(breakingNews ? View.VISIBLE : View.GONE);
        showArticles(ressort.getArticles());
    }

    /**
     * Hook overridden by the flip fragment; here ArticlePagerActivity fills the layout's list view
     * with the articles.
     */
    protected void showArticles(List<Article> articles) {
        ArticlePagerActivity.showList(getActivity(), mView.findViewById(R.id.list), articles);
    }
}
