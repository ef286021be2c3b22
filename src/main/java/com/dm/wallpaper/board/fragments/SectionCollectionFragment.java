/*
 * Subclasses supply the page titles, a page for each position, a title resource and refresh.
 * onCreateView binds the views, wires the drawer button, picks a fixed title or the search bar and
 * sort button from getTitle, and builds a pager whose page count is the number of titles. Both the
 * search bar and the sort button open WallpaperBoardBrowserActivity, and the fragmentId extra
 * tells it which page to show: 1 for search, 0 for a category.
 */
package com.dm.wallpaper.board.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dm.wallpaper.board.activities.WallpaperBoardBrowserActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import butterknife.ButterKnife;
import callbacks.DrawerToggleListener;
import databases.WallpaperDatabase;
import me.syvotor.live.wallpaper.R;

/**
 * The base of a section's collection: a toolbar whose button opens the activity's drawer, the
 * section's title or search bar, and tabs over a pager of the section's list pages.
 */
public abstract class SectionCollectionFragment extends Fragment {

    CardView mSearchBar;
    ImageView mNavigation;
    ImageView mMenuSort;
    AppBarLayout mAppBar;
    Toolbar mToolbar;
    TabLayout mTab;
    ViewPager mPager;

    /** The tab titles of the section's list pages, in their order. */
    protected abstract int[] getPageTitles();

    /**
     * Called by the pager only when it has no fragment for the position yet, with position from 0
     * to getPageTitles().length - 1; pages the manager restores do not pass through it.
     */
    protected abstract Fragment createPage(int position);

    /**
     * The section's title, shown in place of the search bar; 0 for a section whose toolbar holds
     * the search bar, which opens the browser's search, and the sort button, which opens its
     * category pages.
     */
    protected abstract int getTitle();

    /** Reloads the list pages that are showing, from the section's tables. */
    public abstract void refresh();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        // Binding comes first: every field below is read from here on.
        ButterKnife.bind(this, view);
        // The host must implement DrawerToggleListener, or the click throws ClassCastException.
        mNavigation.setOnClickListener(v -> ((DrawerToggleListener) requireActivity()).toggleDrawer());
        // getTitle is called again just below, so it must return the same value each time.
        if (getTitle() != 0) {
            mSearchBar.setVisibility(View.GONE);
            TextView title = view.findViewById(R.id.title);
            title.setText(getTitle());
            title.setVisibility(View.VISIBLE);
        } else {
            // The search lists the browser's table, whatever the section
            mSearchBar.setOnClickListener(v -> startActivity(
                    new Intent(requireActivity(), WallpaperBoardBrowserActivity.class).putExtra("fragmentId", 1)));
            mMenuSort.setVisibility(View.VISIBLE);
            mMenuSort.setOnClickListener(v -> chooseCategory());
        }

        // Read once: the adapter's page count and tab titles stay fixed for the life of this view.
        int[] titles = getPageTitles();
        // The child manager makes the pages children of this fragment, which is where the
        // subclasses' refresh looks them up. With this behaviour only the page on screen reaches
        // resumed; the others stop at started.
        mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return createPage(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        // The tabs take their labels from getPageTitle and follow the pager's position both ways.
        mTab.setupWithViewPager(mPager);
        return view;
    }

    /**
     * Offers the categories of the browser's table, one row each; a pick opens the browser's page
     * of that category.
     */
    private void chooseCategory() {
        WallpaperDatabase database = WallpaperDatabase.getInstance(requireActivity());
        List<String> categories = database.getCategories();
        // With no categories the user gets a toast and no dialog.
        if (categories.isEmpty()) {
            Toast.makeText(requireActivity(), R.string.categories_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The count extra is worked out at pick time by loading the chosen category's wallpapers
        // and taking the list's size; which indexes the same list the dialog shows.
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.categories)
                .setItems(categories.toArray(new String[0]), (dialog, which) -> startActivity(
                        new Intent(requireActivity(), WallpaperBoardBrowserActivity.class)
                                .putExtra("fragmentId", 0)
                                .putExtra("category", categories.get(which))
                                .putExtra("count", database.getWallpapersInCategory(categories.get(which)).size())))
                .show();
    }

}
