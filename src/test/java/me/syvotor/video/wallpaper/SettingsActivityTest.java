/*
 * Tests SettingsActivity's framework PreferenceFragment. The extra video formats and double tap
 * are enabled only for the pro version. Changing audio or scaling mode restarts
 * VideoWallpaperService with the path saved in the "VideoWallpaper" preferences, and the help
 * entry opens HelpActivity.
 */
package me.syvotor.video.wallpaper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.syvotor.videowallpaper.service.VideoWallpaperService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * SettingsActivity uses the framework android.app fragment manager, and its PreferenceFragment
     * sits at android.R.id.content.
     */
    private static PreferenceFragment open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void formatsAndDoubleTapAreForProOnly() {
        String[] proKeys = {"pref_support_format_3gp", "pref_support_format_avi", "pref_support_format_flv",
                "pref_double_tap_start_stop_video"};
        PreferenceFragment settings = open();
        // The key is passed as the assert message, so a failure names the preference that was
        // wrongly enabled.
        for (String key : proKeys) assertFalse(key, settings.findPreference(key).isEnabled());

        ProVersionActivity.setProVersion(RuntimeEnvironment.getApplication(), true);
        // Settings are opened again so that the enabled state is checked with the pro flag now
        // set.
        settings = open();
        for (String key : proKeys) assertTrue(key, settings.findPreference(key).isEnabled());
    }

    @Test
    public void audioAndScalingAreKeptAndRestartTheWallpaper() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the path is stored before the listeners read it.
        app.getSharedPreferences("VideoWallpaper", Context.MODE_PRIVATE).edit().putString("path", "/sdcard/a.mp4").commit();
        PreferenceFragment settings = open();

        CheckBoxPreference audio = (CheckBoxPreference) settings.findPreference("pref_turn_on_audio");
        audio.setChecked(true);
        // setChecked persisted the value to the "VideoWallpaper" file, which is where the service
        // restart reads audio from.
        assertTrue(app.getSharedPreferences("VideoWallpaper", Context.MODE_PRIVATE).getBoolean("pref_turn_on_audio", false));
        // setChecked does not run the change listener, so it is called directly; true means the
        // change is accepted.
        assertTrue(audio.getOnPreferenceChangeListener().onPreferenceChange(audio, true));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VideoWallpaperService.class.getName(), started.getComponent().getClassName());
        // The restart intent carries the saved path as "extra_file" and the audio setting as
        // "extra_volume".
        assertEquals("/sdcard/a.mp4", started.getStringExtra("extra_file"));
        assertTrue(started.getBooleanExtra("extra_volume", false));

        Preference scaling = settings.findPreference("pref_scaling_mode");
        // The new scaling mode is passed as the string "2" and arrives unchanged as
        // "extra_scaling_mode"; volume stays true from the stored audio value.
        scaling.getOnPreferenceChangeListener().onPreferenceChange(scaling, "2");
        started = shadowOf(app).getNextStartedService();
        assertEquals("2", started.getStringExtra("extra_scaling_mode"));
        assertTrue(started.getBooleanExtra("extra_volume", false));

        Preference help = settings.findPreference("pref_applying_help");
        // The help click listener starts HelpActivity.
        help.getOnPreferenceClickListener().onPreferenceClick(help);
        assertEquals(HelpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
