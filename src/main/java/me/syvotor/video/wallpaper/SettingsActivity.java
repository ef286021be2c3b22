/*
 * Hosts the video wallpaper's preference screen, stored in the shared preferences file
 * "VideoWallpaper". Changes to audio and scaling are pushed at once to VideoWallpaperController,
 * and the help item opens HelpActivity. The extra format options and double-tap control are
 * enabled only when ProVersionActivity's pro flag is set.
 */
package me.syvotor.video.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import me.syvotor.live.wallpaper.R;
import app.wallpaper.VideoWallpaperController;

public class SettingsActivity extends AppCompatActivity {

    private void enableHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the FragmentManager is already restoring the fragment; adding
        // another one would stack a duplicate screen.
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new HomescreenSettingsFragment())
                    .commit();
        }
        enableHomeAsUp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The action bar's up arrow arrives as android.R.id.home. It is handled like Back and
        // consumed by returning true.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    public static class HomescreenSettingsFragment extends PreferenceFragment
    implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before addPreferencesFromResource so the preferences read and write this
            // file instead of the default one.
            getPreferenceManager().setSharedPreferencesName("VideoWallpaper");
            addPreferencesFromResource(R.xml.preferences_settings);
            // findPreference returns null for a key missing from preferences_settings, which would
            // throw here. Every key used must exist in that XML.
            findPreference("pref_scaling_mode").setOnPreferenceChangeListener(this);
            findPreference("pref_turn_on_audio").setOnPreferenceChangeListener(this);
            findPreference("pref_support_format_3gp").setOnPreferenceChangeListener(this);
            findPreference("pref_support_format_avi").setOnPreferenceChangeListener(this);
            findPreference("pref_support_format_flv").setOnPreferenceChangeListener(this);
            // Checked once per fragment creation. A purchase made elsewhere does not enable these
            // options until the fragment is created again.
            if (ProVersionActivity.isProVersion(getActivity())) {
                findPreference("pref_support_format_3gp").setEnabled(true);
                findPreference("pref_support_format_avi").setEnabled(true);
                findPreference("pref_support_format_flv").setEnabled(true);
                findPreference("pref_double_tap_start_stop_video").setEnabled(true);
            }
            else {
                findPreference("pref_support_format_3gp").setEnabled(false);
                findPreference("pref_support_format_avi").setEnabled(false);
                findPreference("pref_support_format_flv").setEnabled(false);
                findPreference("pref_double_tap_start_stop_video").setEnabled(false);
            }
            findPreference("pref_applying_help").setOnPreferenceClickListener(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            if ("pref_turn_on_audio".equals(key)) {
                // newValue is the value about to be saved, because the stored one is not updated
                // until this method returns. The casts assume the audio preference holds a Boolean
                // and the scaling preference a String.
                VideoWallpaperController.startWithVolume(getActivity(), (Boolean)newValue);
            }
            else if ("pref_scaling_mode".equals(key)) {
                VideoWallpaperController.startWithScaling(getActivity(), (String)newValue);
            }
            else if ("pref_support_format_3gp".equals(key)) {

            }
            else if ("pref_support_format_avi".equals(key)) {

            }
            else if ("pref_support_format_flv".equals(key)) {

            }
            // Returning true lets every change be persisted, including changes to the format keys.
            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            if ("pref_applying_help".equals(key)) {
                startActivity(new Intent(getActivity(), HelpActivity.class));
            }
            // Returning false leaves the preference's default click handling to run after
            // HelpActivity starts.
            return false;
        }

        @Override
        public void onResume() {
            super.onResume();
        }

    }

}
