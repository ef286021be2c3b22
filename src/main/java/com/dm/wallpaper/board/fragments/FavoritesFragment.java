/*
 * Picks the lists by the host activity's type and builds one adapter per list over that table's
 * favourites, then adds a grid only for adapters that have items. The empty note shows only when
 * no grid was added. The favourites are read once, when the view is made, so marks set elsewhere
 * show only after the page is created again.
 */
package com.dm.wallpaper.board.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dm.wallpaper.board.activities.WallpaperBoardActivity2;
import com.dm.wallpaper.board.activities.WallpaperBoardActivity4;
import com.dm.wallpaper.board.adapters.WallpapersAdapter;
import com.dm.wallpaper.board.adapters.WallpapersAdapter2;
import com.dm.wallpaper.board.adapters.WallpapersAdapter3;
import com.dm.wallpaper.board.adapters.WallpapersAdapter4;

import java.util.ArrayList;
import java.util.List;

import callbacks.DrawerToggleListener;
import databases.VipCacheCleaner;
import databases.WallpaperDatabase;
import databases.WallpaperDatabase2;
import databases.WallpaperDatabase3;
import me.syvotor.live.wallpaper.R;

/**
 * The drawer's favourites page: the section's wallpapers the user marked, one grid for each of
 * the section's lists that holds any (the image section has two: parallax and 3D). A click opens
 * the preview as in the section's lists; a mark switched off takes the wallpaper out.
 */
public class FavoritesFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The host must implement DrawerToggleListener, or the click throws ClassCastException.
        toolbar.setNavigationOnClickListener(v -> ((DrawerToggleListener) requireActivity()).toggleDrawer());

        LinearLayout lists = view.findViewById(R.id.lists);
        for (RecyclerView.Adapter<?> adapter : createAdapters(requireActivity())) {
            // Item counts are read here, before any grid exists, so a list with no favourites
            // never takes space.
            if (adapter.getItemCount() == 0) continue;
            RecyclerView list = new RecyclerView(requireActivity());
            list.setLayoutManager(new GridLayoutManager(requireActivity(),
                    getResources().getInteger(R.integer.wallpapers_column_count)));
            list.setAdapter(adapter);
            // Height 0 with weight 1 gives every added grid an equal share of a vertical parent:
            // two grids get half each.
            lists.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        // Decided by the grids actually added, not by how many adapters were built.
        view.findViewById(R.id.empty).setVisibility(lists.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * The grids of the host's section, each over its list's favourites.
     */
    private static List<RecyclerView.Adapter<?>> createAdapters(Activity activity) {
        List<RecyclerView.Adapter<?>> adapters = new ArrayList<>();
        // The image section lists parallax before 3D; every host that is neither
        // WallpaperBoardActivity2 nor WallpaperBoardActivity4 gets the VIP table.
        if (activity instanceof WallpaperBoardActivity2) {
            adapters.add(new WallpapersAdapter2(activity, WallpaperDatabase2.getInstance(activity).getFavoriteWallpapers(), true, false));
        } else if (activity instanceof WallpaperBoardActivity4) {
            adapters.add(new WallpapersAdapter4(activity, VipCacheCleaner.getInstance(activity).getFavoriteWallpapers(), true, false));
            adapters.add(new WallpapersAdapter(activity, WallpaperDatabase.getInstance(activity).getFavoriteWallpapers(), true, false));
        } else {
            adapters.add(new WallpapersAdapter3(activity, WallpaperDatabase3.getInstance(activity).getFavoriteWallpapers(), true, false));
        }
        return adapters;
    }
}
