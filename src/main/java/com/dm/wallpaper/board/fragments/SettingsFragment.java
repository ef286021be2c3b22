/*
 * Each switch starts from AppPrefs and writes back on every change, so nothing is left to save on
 * leaving. setChecked runs before each listener is set, so loading the stored value writes nothing
 * and does not recreate the activity.
 */
package com.dm.wallpaper.board.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import callbacks.DrawerToggleListener;
import me.syvotor.live.wallpaper.R;
import preferences.AppPrefs;

/**
 * The drawer's settings page: the sections' dark theme, the lists' shadow and the previews'
 * orientation lock, each saved in AppPrefs as it is switched. A theme change opens the section
 * again in the new theme.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The host must implement DrawerToggleListener, or the click throws ClassCastException.
        toolbar.setNavigationOnClickListener(v -> ((DrawerToggleListener) requireActivity()).toggleDrawer());
        AppPrefs prefs = AppPrefs.get(requireActivity());

        SwitchCompat darkTheme = view.findViewById(R.id.setting_dark_theme);
        darkTheme.setChecked(prefs.isDarkTheme());
        darkTheme.setOnCheckedChangeListener((button, checked) -> {
            prefs.setDarkTheme(checked);
            // recreate rebuilds the activity and this page with it, so the new theme can take
            // hold; the switch comes back showing the saved value.
            requireActivity().recreate();
        });

        SwitchCompat shadow = view.findViewById(R.id.setting_shadow);
        shadow.setChecked(prefs.isShadowEnabled());
        // Only saved; nothing on this page applies it to screens already open.
        shadow.setOnCheckedChangeListener((button, checked) -> prefs.setShadowEnabled(checked));

        SwitchCompat orientation = view.findViewById(R.id.setting_orientation_locked);
        orientation.setChecked(prefs.isOrientationLocked());
        // Same pattern as the shadow switch: the value is stored and read by whoever opens a
        // preview next.
        orientation.setOnCheckedChangeListener((button, checked) -> prefs.setOrientationLocked(checked));
        return view;
    }
}
