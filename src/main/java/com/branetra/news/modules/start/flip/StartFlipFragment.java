/*
 * Shows the start page one article teaser at a time instead of as a list, reusing the start list
 * fragment's loading and breaking-news handling. The parent's fetch hands articles to
 * showArticles, which copies them and resets to the first one. Next and previous events from the
 * event bus step through them while the fragment is started. A long press enters an edit mode in
 * which each step swaps the current article with its neighbour, so the shown article moves through
 * the order. exitEditMode leaves that mode and tells the caller whether it did anything.
 */
package com.branetra.news.modules.start.flip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branetra.news.GlobalSettings;
import com.branetra.news.R;
import com.branetra.news.model.Article;
import com.branetra.news.modules.article.ArticlePagerActivity;
import com.branetra.news.modules.start.event.OnChangeToListEvent;
import com.branetra.news.modules.start.event.OnNextTopTeaserSelectedEvent;
import com.branetra.news.modules.start.event.OnPreviousTopTeaserSelectedEvent;
import com.branetra.news.modules.start.list.StartListFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StartFlipFragment extends StartListFragment {

    /**
     * The fragment's own copy of the fetched articles; edit-mode swaps reorder only this list.
     */
    private final List<Article> mArticles = new ArrayList<>();
    /**
     * Index of the shown teaser. It stays within 0..size-1 while the list is non-empty, because
     * move rejects out-of-range targets and showArticles resets it to 0.
     */
    private int mIndex;
    private boolean mEditMode;
    private TextView mTeaser;

    public static StartFlipFragment newInstance(int section) {
        return withSection(new StartFlipFragment(), section);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The shared start layout holds both views; this mode hides the list and shows the flip
        // area.
        mView.findViewById(R.id.list).setVisibility(View.GONE);
        mView.findViewById(R.id.flip).setVisibility(View.VISIBLE);
        mTeaser = mView.findViewById(R.id.teaser);
        // A tap opens the article under the teaser; the empty check avoids get(0) on an empty list
        // before any fetch has arrived.
        mTeaser.setOnClickListener(v -> {
            if (!mArticles.isEmpty()) {
                ArticlePagerActivity.open(getActivity(), mArticles.get(mIndex));
            }
        });
        // Returning true consumes the long press, so the click listener does not also fire.
        mTeaser.setOnLongClickListener(v -> {
            mEditMode = true;
            showTeaser();
            return true;
        });
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means teaser events posted while the
        // fragment is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Stores the list preference and posts the list event, the mirror image of the parent's switch
     * to flip mode.
     */
    @Override
    protected void switchMode() {
        GlobalSettings.getInstance(getActivity()).setStartListEnabled(true);
        EventBus.getDefault().post(new OnChangeToListEvent());
    }

    /**
     * Each fresh fetch restarts at the first article, and any earlier edit-mode reordering is lost
     * because the list is replaced.
     */
    @Override
    protected void showArticles(List<Article> articles) {
        mArticles.clear();
        mArticles.addAll(articles);
        mIndex = 0;
        showTeaser();
    }

    public void onEventMainThread(OnNextTopTeaserSelectedEvent event) {
        move(1);
    }

    public void onEventMainThread(OnPreviousTopTeaserSelectedEvent event) {
        move(-1);
    }

    /**
     * With 3 articles at index 2, move(1) gives target 3, which is out of range, so nothing
     * changes; move(-1) gives 1.
     */
    private void move(int step) {
        int target = mIndex + step;
        if (target < 0 || target >= mArticles.size()) {
            return;
        }
        // In edit mode the current article travels with the index. Swapping 0 and 1 in [A, B, C]
        // gives [B, A, C], and index 1 still shows A.
        if (mEditMode) {
            Collections.swap(mArticles, mIndex, target);
        }
        mIndex = target;
        showTeaser();
    }

    private void showTeaser() {
        mTeaser.setText(mArticles.isEmpty() ? "" : mArticles.get(mIndex).getTitle());
        // A fully opaque colour marks edit mode, and a fully transparent one clears the highlight.
        mTeaser.setBackgroundColor(mEditMode ? 0xFFFFF59D : 0x00000000);
    }

    /**
     * Returns false and changes nothing when edit mode is already off, so the caller can tell
     * whether the call handled anything.
     */
    public boolean exitEditMode() {
        if (!mEditMode) {
            return false;
        }
        mEditMode = false;
        showTeaser();
        return true;
    }
}
