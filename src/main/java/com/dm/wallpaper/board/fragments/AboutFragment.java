/*
 * Inflates the about layout, wires its toolbar's navigation button to the host's drawer and fills
 * the version line with the installed versionName.
 */
package com.dm.wallpaper.board.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import callbacks.DrawerToggleListener;
import me.syvotor.live.wallpaper.R;

/**
 * The drawer's about page: the app's name, its version and what the online sections offer.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The host activity must implement DrawerToggleListener; any other host throws a
        // ClassCastException when the button is tapped.
        toolbar.setNavigationOnClickListener(v -> ((DrawerToggleListener) requireActivity()).toggleDrawer());

        String version;
        try {
            version = requireActivity().getPackageManager()
                    .getPackageInfo(requireActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, an empty string still fills the about_version format.
            version = "";
        }
        TextView versionView = view.findViewById(R.id.version);
        versionView.setText(getString(R.string.about_version, version));
        return view;
    }
}
