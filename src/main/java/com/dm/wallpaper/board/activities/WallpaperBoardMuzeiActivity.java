/*
 * Reads the saved rotate time, Wi-Fi choice and category set into fields and views on create, lets
 * dialogs change them, and writes all three back only when save is pressed. The rotate time is
 * held as minutes, and its label comes from the arrays muzei_rotate_minutes and
 * muzei_rotate_labels, matched by index. The categories on offer are gathered afresh from every
 * section database each time the chooser opens.
 */
package com.dm.wallpaper.board.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import butterknife.ButterKnife;
import databases.SectionDatabase;
import me.syvotor.live.wallpaper.R;
import preferences.AppPrefs;

/**
 * The settings of the Muzei wallpaper source: how long each wallpaper stays, whether the next is
 * fetched only over Wi-Fi, and which categories it picks from. Nothing is kept until save, which
 * writes the choices to AppPrefs and closes the screen.
 */
public class WallpaperBoardMuzeiActivity extends AppCompatActivity {

    NestedScrollView mScrollView;
    LinearLayout mRefreshDuration;
    TextView mRotateTimeText;
    LinearLayout mWifiOnly;
    AppCompatCheckBox mWifiOnlyCheck;
    LinearLayout mSelectCategories;
    LinearLayout mSave;

    /**
     * Minutes, as AppPrefs stores them; kept only in this field until save.
     */
    private int rotateTime;
    /**
     * The chosen category names; each OK replaces this with a new set and never changes it in
     * place.
     */
    private Set<String> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppPrefs prefs = AppPrefs.get(this);
        // The theme is set before super.onCreate so the layout inflated next takes the dark or
        // light styling.
        setTheme(prefs.isDarkTheme() ? R.style.AppThemeDark : R.style.AppThemeLibWallpaper);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muzei);
        ButterKnife.bind(this);

        rotateTime = prefs.getRotateTime();
        categories = prefs.getMuzeiCategories();
        mWifiOnlyCheck.setChecked(prefs.isWifiOnly());
        showRotateTime();

        mRefreshDuration.setOnClickListener(v -> chooseRotateTime());
        // The row flips the check box, and the box's state is read only at save.
        mWifiOnly.setOnClickListener(v -> mWifiOnlyCheck.toggle());
        mSelectCategories.setOnClickListener(v -> chooseCategories());
        mSave.setOnClickListener(v -> {
            prefs.setRotateTime(rotateTime);
            prefs.setWifiOnly(mWifiOnlyCheck.isChecked());
            prefs.setMuzeiCategories(categories);
            Toast.makeText(this, R.string.muzei_saved, Toast.LENGTH_SHORT).show();
            finish();
        });
    }

    /**
     * The position of rotateTime in the minutes array, or -1 when the saved value is not one of
     * the offered choices.
     */
    private int rotateTimeIndex() {
        int[] minutes = getResources().getIntArray(R.array.muzei_rotate_minutes);
        for (int i = 0; i < minutes.length; i++) {
            if (minutes[i] == rotateTime) return i;
        }
        return -1;
    }

    private void showRotateTime() {
        int index = rotateTimeIndex();
        // Example: a saved 45 that the array lacks shows the plural text for 45 minutes; a listed
        // value shows the label at its index.
        mRotateTimeText.setText(index < 0 ?
                getResources().getQuantityString(R.plurals.muzei_minutes, rotateTime, rotateTime) :
                getResources().getStringArray(R.array.muzei_rotate_labels)[index]);
    }

    private void chooseRotateTime() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.muzei_refresh_duration)
                .setSingleChoiceItems(R.array.muzei_rotate_labels, rotateTimeIndex(), (dialog, which) -> {
                    // Takes the minutes at the same index as the picked label, so the two arrays
                    // must keep the same length and order.
                    rotateTime = getResources().getIntArray(R.array.muzei_rotate_minutes)[which];
                    showRotateTime();
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Offers the categories of every section's wallpapers, each once.
     */
    private void chooseCategories() {
        // Keeps first-seen order across the databases and skips names already added.
        List<String> all = new ArrayList<>();
        for (SectionDatabase database : SectionDatabase.getAll(this)) {
            for (String category : database.getCategories()) {
                if (!all.contains(category)) all.add(category);
            }
        }
        boolean[] checked = new boolean[all.size()];
        for (int i = 0; i < all.size(); i++) {
            // Pre-checks the names the current set already holds.
            checked[i] = categories.contains(all.get(i));
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.muzei_select_categories)
                .setMultiChoiceItems(all.toArray(new String[0]), checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Built only from offered names, so a saved category that no database lists
                    // any more is dropped on OK; cancelling keeps the old set even though checked
                    // was edited.
                    categories = new HashSet<>();
                    for (int i = 0; i < all.size(); i++) {
                        if (checked[i]) categories.add(all.get(i));
                    }
                })
                .show();
    }
}
