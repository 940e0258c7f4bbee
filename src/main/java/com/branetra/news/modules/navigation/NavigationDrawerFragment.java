/*
 * Drawer menu shown as a list built from a fixed table of section ids and title resources. Picking
 * an entry, or calling setUp with a starting section, closes the drawer if one is known and
 * reports the section id to the host activity. The host must implement NavigationDrawerCallbacks,
 * and toggle and isDrawerOpen do nothing useful until setUp has supplied the drawer.
 */
package com.branetra.news.modules.navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.branetra.news.NavigationItems;
import com.branetra.news.R;

public class NavigationDrawerFragment extends Fragment implements NavigationItems {

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Each row pairs a section id with its label resource. Row order is the list order, and a
     * click position indexes back into this table.
     */
    private static final int[][] ITEMS = {
            {SECTION_START, R.string.start}, {SECTION_CATEGORIES, R.string.menuItemSettings},
            {SECTION_FAVOURITES, R.string.favourites}, {SECTION_E_PAPER, R.string.menuItemEPaper},
            {SECTION_MEDIA, R.string.mediaCenter}, {SECTION_GASTRO, R.string.gastroHints},
            {SECTION_WEATHER, R.string.weather}, {SECTION_REPORTER, R.string.reporter},
            {SECTION_OFFLINE, R.string.menuItemDownloads}, {SECTION_ABO, R.string.my_abo_title},
            {SECTION_PUSH, R.string.push}, {SECTION_FONT, R.string.font}, {SECTION_HELP, R.string.help},
            {SECTION_IMPRESS, R.string.menuItemImpress}, {SECTION_AGB, R.string.menuItemAGB},
            {SECTION_DATA_PRIVACY, R.string.menuItemDataPrivacy}, {SECTION_ABOUT, R.string.menuItemAbout}};

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException on attach if the host does not implement the callbacks.
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Titles are resolved each time the view is created, from the current resources.
        String[] titles = new String[ITEMS.length];
        for (int i = 0; i < ITEMS.length; i++) {
            titles[i] = getString(ITEMS[i][1]);
        }
        ListView list = new ListView(getActivity());
        list.setBackgroundColor(0xFFFFFFFF);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> selectSection(ITEMS[position][0]));
        return list;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, int section) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The host hears about the starting section as soon as setUp runs.
        selectSection(section);
    }

    private void selectSection(int section) {
        // Before setUp no drawer is known, so the selection is only reported.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        mCallbacks.onNavigationDrawerItemSelected(section);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Does nothing until setUp has provided a drawer.
     */
    public void toggle() {
        if (isDrawerOpen()) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        } else if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }
}
