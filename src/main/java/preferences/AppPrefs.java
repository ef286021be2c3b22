/*
 * Thin wrapper over one SharedPreferences file, opened in private mode from the application
 * context. get returns a new wrapper on each call, but all wrappers share the same stored values.
 * Every setter writes one key with apply, which updates the in-memory values at once and writes to
 * disk in the background. Every getter returns a default when its key was never written. The key
 * strings are the names stored on disk, so renaming one loses the value already saved under it.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's stored settings and state flags, in one preferences file.
 */
public class AppPrefs {

    private static final String PREFERENCES_NAME = "wallpaper_board_preferences";

    private static final String KEY_DARK_THEME = "dark_theme";
    private static final String KEY_FIRST_RUN = "first_run";
    private static final String KEY_VIP_FIRST_RUN = "vip_first_run";
    /**
     * Read by isLicensed and written by setLicenseValid, despite the differing method names.
     */
    private static final String KEY_LICENSED = "licensed";
    private static final String KEY_LICENSE_ENABLED = "license_enabled";
    private static final String KEY_BACKUP_AVAILABLE = "backup_available";
    private static final String KEY_LEGACY_OPTION = "legacy_option";
    private static final String KEY_CACHE_SYNCED = "cache_synced";
    private static final String KEY_FAVORITES_LOADED = "favorites_loaded";
    private static final String KEY_ORIENTATION_LOCKED = "orientation_locked";
    private static final String KEY_SHADOW_ENABLED = "shadow_enabled";
    private static final String KEY_ROTATE_TIME = "rotate_time";
    private static final String KEY_WIFI_ONLY = "wifi_only";
    private static final String KEY_MUZEI_CATEGORIES = "muzei_categories";

    private final SharedPreferences preferences;

    private AppPrefs(Context context) {
        // The application context, so a wrapper made from an Activity does not keep that Activity
        // alive.
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static AppPrefs get(Context context) {
        // Not cached here; the platform returns the same SharedPreferences instance for the same
        // file name.
        return new AppPrefs(context);
    }

    public boolean isDarkTheme() {
        return preferences.getBoolean(KEY_DARK_THEME, false);
    }

    public void setDarkTheme(boolean darkTheme) {
        preferences.edit().putBoolean(KEY_DARK_THEME, darkTheme).apply();
    }

    public boolean isFirstRun() {
        // Defaults to true, so a fresh install counts as a first run until setFirstRun(false) is
        // stored.
        return preferences.getBoolean(KEY_FIRST_RUN, true);
    }

    public void setFirstRun(boolean firstRun) {
        preferences.edit().putBoolean(KEY_FIRST_RUN, firstRun).apply();
    }

    public boolean isVipFirstRun() {
        // Tracked under its own key, so it is independent of the general first-run flag.
        return preferences.getBoolean(KEY_VIP_FIRST_RUN, true);
    }

    public void setVipFirstRun(boolean firstRun) {
        preferences.edit().putBoolean(KEY_VIP_FIRST_RUN, firstRun).apply();
    }

    /**
     * What the last licence check found; false until a check has said yes.
     */
    public boolean isLicensed() {
        return preferences.getBoolean(KEY_LICENSED, false);
    }

    public void setLicenseValid(boolean valid) {
        preferences.edit().putBoolean(KEY_LICENSED, valid).apply();
    }

    /**
     * Whether the licence check runs when a section starts; on unless stored otherwise.
     */
    public boolean isLicenseEnabled() {
        // This class has no setter for the key, so it reads true unless the key was written some
        // other way.
        return preferences.getBoolean(KEY_LICENSE_ENABLED, true);
    }

    public boolean isBackupAvailable() {
        // False until a backup has been recorded.
        return preferences.getBoolean(KEY_BACKUP_AVAILABLE, false);
    }

    public void setBackupAvailable(boolean available) {
        preferences.edit().putBoolean(KEY_BACKUP_AVAILABLE, available).apply();
    }

    /**
     * The translucent navigation bar option, which newer systems turn off.
     */
    public void setLegacyOptionEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_LEGACY_OPTION, enabled).apply();
    }

    /**
     * False once a favourite changed after the last backup was written; true while none has.
     */
    public boolean isCacheSynced() {
        return preferences.getBoolean(KEY_CACHE_SYNCED, true);
    }

    public void setCacheSynced(boolean synced) {
        preferences.edit().putBoolean(KEY_CACHE_SYNCED, synced).apply();
    }

    public boolean isFavoritesLoaded() {
        // Starts false, so a fresh install treats favourites as not yet loaded.
        return preferences.getBoolean(KEY_FAVORITES_LOADED, false);
    }

    public void setFavoritesLoaded(boolean loaded) {
        preferences.edit().putBoolean(KEY_FAVORITES_LOADED, loaded).apply();
    }

    public boolean isOrientationLocked() {
        // False unless a lock has been stored.
        return preferences.getBoolean(KEY_ORIENTATION_LOCKED, false);
    }

    public void setOrientationLocked(boolean locked) {
        preferences.edit().putBoolean(KEY_ORIENTATION_LOCKED, locked).apply();
    }

    /**
     * Whether the wallpaper lists show their shadow view.
     */
    public boolean isShadowEnabled() {
        return preferences.getBoolean(KEY_SHADOW_ENABLED, true);
    }

    public void setShadowEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_SHADOW_ENABLED, enabled).apply();
    }

    /**
     * How many minutes the Muzei source shows a wallpaper before the next; an hour unless set.
     */
    public int getRotateTime() {
        return preferences.getInt(KEY_ROTATE_TIME, 60);
    }

    /**
     * Stored as given, with no range check, so 0 or negative values are kept too.
     */
    public void setRotateTime(int minutes) {
        preferences.edit().putInt(KEY_ROTATE_TIME, minutes).apply();
    }

    /**
     * Whether the Muzei source fetches its next wallpaper only over Wi-Fi.
     */
    public boolean isWifiOnly() {
        // Defaults to false, so fetching is allowed on any network until this is set.
        return preferences.getBoolean(KEY_WIFI_ONLY, false);
    }

    public void setWifiOnly(boolean wifiOnly) {
        preferences.edit().putBoolean(KEY_WIFI_ONLY, wifiOnly).apply();
    }

    /**
     * The categories the Muzei source picks its wallpapers from; none chosen means all.
     */
    public Set<String> getMuzeiCategories() {
        // Copied because the set getStringSet returns must not be modified; callers may change the
        // copy freely.
        return new HashSet<>(preferences.getStringSet(KEY_MUZEI_CATEGORIES, new HashSet<>()));
    }

    public void setMuzeiCategories(Set<String> categories) {
        // Replaces the whole stored set rather than adding to it.
        preferences.edit().putStringSet(KEY_MUZEI_CATEGORIES, categories).apply();
    }
}
