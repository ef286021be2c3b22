/*
 * Every text change runs search, which trims the query, queries WallpaperDatabase and sets a new
 * adapter over the result. setQuery goes through the same path, since setText fires the watcher's
 * afterTextChanged. isQueryEmpty and setQuery use the view fields, so they work only after
 * onCreateView has run.
 */
package com.dm.wallpaper.board.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dm.wallpaper.board.adapters.WallpapersAdapter;

import java.util.ArrayList;
import java.util.List;

import databases.WallpaperDatabase;
import items.Wallpaper;
import me.syvotor.live.wallpaper.R;

/**
 * The browser's search of the 3D wallpapers, by name or category, as the query is typed. An
 * empty query lists nothing; a query that finds nothing says so.
 */
public class WallpaperSearchFragment extends Fragment {

    private EditText mQuery;
    private TextView mSearchResult;
    private RecyclerView mRecyclerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper_search, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        mQuery = view.findViewById(R.id.search_query);
        mSearchResult = view.findViewById(R.id.search_result);
        mRecyclerView = view.findViewById(R.id.recyclerview);

        toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());
        mRecyclerView.setLayoutManager(new GridLayoutManager(requireActivity(),
                getResources().getInteger(R.integer.wallpapers_column_count)));
        mQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        // Fills the list for whatever the field holds when the view is made; an empty field gives
        // an empty grid and no note.
        search(mQuery.getText().toString());
        return view;
    }

    /**
     * Counts untrimmed text: a query of only spaces is not empty here, though search treats it as
     * empty.
     */
    public boolean isQueryEmpty() {
        return mQuery.getText().length() == 0;
    }

    public void setQuery(String query) {
        mQuery.setText(query);
    }

    private void search(String query) {
        // Trimmed before use, so "  sky " is searched as "sky" and spaces alone list nothing.
        String text = query.trim();
        List<Wallpaper> wallpapers = text.isEmpty() ? new ArrayList<>()
                : WallpaperDatabase.getInstance(requireActivity()).searchWallpapers(text);
        // The note needs a non-empty query that found nothing, and it names the trimmed query, so
        // typing " sky" shows "sky".
        if (!text.isEmpty() && wallpapers.isEmpty()) {
            mSearchResult.setText(getString(R.string.search_result_empty, text));
            mSearchResult.setVisibility(View.VISIBLE);
        } else {
            mSearchResult.setVisibility(View.GONE);
        }
        // A new adapter is set each time rather than updating the old one, and the database query
        // runs synchronously on every change.
        mRecyclerView.setAdapter(new WallpapersAdapter(requireActivity(), wallpapers, false, true));
    }
}
