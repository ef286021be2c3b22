/*
 * Shows one category's wallpapers: newInstance stores the category name and a count in the
 * arguments, and onCreateView reads them back for the header. It then asks WallpaperDatabase for
 * that category's wallpapers and lays them out in a grid. The header count is the one the caller
 * passed, not the size of the query result, while the empty note follows the query.
 */
package com.dm.wallpaper.board.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dm.wallpaper.board.adapters.WallpapersAdapter;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import butterknife.ButterKnife;
import databases.WallpaperDatabase;
import items.Wallpaper;
import me.syvotor.live.wallpaper.R;

/**
 * The browser's page of one category: its name and wallpaper count over a grid of the 3D
 * wallpapers in it, or a note when it holds none.
 */
public class CategoryWallpapersFragment extends Fragment {

    /**
     * Keys shared by newInstance, which writes the arguments, and onCreateView, which reads them
     * back.
     */
    private static final String ARG_CATEGORY = "category";
    private static final String ARG_COUNT = "count";

    AppBarLayout mAppBar;
    Toolbar mToolbar;
    TextView mCategory;
    TextView mCount;
    TextView mSearchResult;
    RecyclerView mRecyclerView;

    /**
     * The arguments are the only source of the category: a fragment built with the bare
     * constructor makes requireArguments throw in onCreateView.
     */
    public static CategoryWallpapersFragment newInstance(String category, int count) {
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        args.putInt(ARG_COUNT, count);
        CategoryWallpapersFragment fragment = new CategoryWallpapersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_wallpapers, container, false);
        // Binding must come first, since every field below is read from here on.
        ButterKnife.bind(this, view);
        String category = requireArguments().getString(ARG_CATEGORY);
        int count = requireArguments().getInt(ARG_COUNT);

        mToolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());
        mCategory.setText(category);
        // getQuantityString picks the plural form for count and fills count into it, so 1 and 12
        // can read with different wording.
        mCount.setText(getResources().getQuantityString(R.plurals.wallpaper_count, count, count));

        List<Wallpaper> wallpapers = WallpaperDatabase.getInstance(requireActivity())
                .getWallpapersInCategory(category);
        // The grid is still given an adapter when the list is empty, so the note shows over an
        // empty grid.
        mSearchResult.setVisibility(wallpapers.isEmpty() ? View.VISIBLE : View.GONE);
        mRecyclerView.setLayoutManager(new GridLayoutManager(requireActivity(),
                getResources().getInteger(R.integer.wallpapers_column_count)));
        mRecyclerView.setAdapter(new WallpapersAdapter(requireActivity(), wallpapers, false, false));
        return view;
    }
}
