/*
 * setup reads the position extra once, checks that menu item, and then handles each click. A click
 * restarts the same activity class with the clicked item's index and finishes the current
 * instance. The drawer is only wired when the container's direct parent is a DrawerLayout.
 */
package navigation;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import me.syvotor.live.wallpaper.R;

/**
 * Sets up the drawer around a screen's fragment container. Its navigation lists the section's
 * pages in the order of their positions (collection, favourites, settings, about) and checks the
 * one the screen was opened at; a click on another opens the screen again at that position, under
 * the "position" extra the section activities read. A container with no drawer around it, as in
 * the browser, has nothing to set up.
 */
public class NavigationSetup {

    private final Activity activity;
    private final View container;

    public NavigationSetup(Activity activity, View container) {
        this.activity = activity;
        this.container = container;
    }

    public void setup() {
        // Only a direct DrawerLayout parent counts; any other parent makes setup do nothing.
        if (!(container.getParent() instanceof DrawerLayout)) {
            return;
        }
        DrawerLayout drawer = (DrawerLayout) container.getParent();
        NavigationView navigation = drawer.findViewById(R.id.navigation_view);
        Menu menu = navigation.getMenu();
        // The default of 0 means an intent without the extra opens at the first item.
        int current = activity.getIntent().getIntExtra("position", 0);
        // An out-of-range position leaves no item checked instead of failing.
        if (current >= 0 && current < menu.size()) {
            menu.getItem(current).setChecked(true);
        }
        navigation.setNavigationItemSelectedListener(item -> {
            drawer.closeDrawers();
            int position = 0;
            // Finds the clicked item's index by identity, so the third item gives position 2.
            while (menu.getItem(position) != item) {
                position++;
            }
            // Clicking the item already shown only closes the drawer.
            if (position != current) {
                activity.startActivity(new Intent(activity, activity.getClass()).putExtra("position", position));
                // finish after startActivity, so the old screen leaves the back stack instead of
                // piling up.
                activity.finish();
            }
            // Returning true shows the clicked item as selected.
            return true;
        });
    }
}
