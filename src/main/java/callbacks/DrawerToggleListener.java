/*
 * Fragments cast their host activity to this so their toolbar button can open or close its drawer.
 */
package callbacks;

/**
 * The host of a section's pages, whose toolbar button opens and closes its drawer.
 */
public interface DrawerToggleListener {
    void toggleDrawer();
}
